/*
 * Engineering test screen with two parts: a list whose click position selects an action, and a
 * form of test location values stored in PreferenceStore. Clicks store the mini-program type, log
 * in a fixed test session, or open the photo picker with request code 43009. Picked images return
 * through onActivityResult and go to decodeImage, whose callbacks post their messages through
 * handler. onCreate also creates notification channel "1" and fills the location form, and the
 * form's save button writes every field back.
 */
package com.mivinor.pmt;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.base.BasePermissionActivity;
import com.mivinor.pmt.business.location.view.SelectLocationActivity;
import com.mivinor.pmt.business.login.view.LoginActivity_v2;
import com.mivinor.pmt.business.mydynamic.view.PublishDynamicActivity;
import com.mivinor.pmt.common.ActivityBinder;
import com.mivinor.pmt.common.PreferenceStore;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.photopickup.view.PhotoPickupActivity_v2;
import com.mivinor.pmt.common.router.PageRouter;

import java.util.ArrayList;

public class EngModeActivity extends BasePermissionActivity {
    /**
     * Adapter over a fixed MenuItem2 array; a null array produces an empty list.
     */
    private static class MenuAdapter extends BaseAdapter {
        private MenuItem2[] items;

        public MenuAdapter(MenuItem2[] items) {
            super();
            this.items = items;
        }

        @Override
        public int getCount() {
            return ((items != null) ? items.length : 0);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public MenuItem2 getItem(int position) {
            // position must be inside the array, and the list only asks for positions below
            // getCount.
            return items[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates the platform one-line layout only when no recycled view is supplied.
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            }

            // Applied on every bind, so recycled rows and new rows get the same background.
            convertView.setBackground(convertView.getContext().getDrawable(R.drawable.shape_shadow_bottom));

            TextView txt = convertView.findViewById(android.R.id.text1);
            txt.setText(items[position].title);
            return convertView;
        }
    }

    private static class MenuItem2 {
        String title;

        public MenuItem2(String title) {
            super();
            this.title = title;
        }
    }

    /**
     * Order matters because the click listener switches on row position. Indexes 0 to 2 set the
     * mini-program type, 3 logs in, and 7 opens the photo picker.
     */
    private MenuItem2[] menuItems = {
            new MenuItem2("使用小程序正式版"), new MenuItem2("使用小程序开发版"),
            new MenuItem2("使用小程序体验版"), new MenuItem2("T4 CXX SK login"),
            new MenuItem2("通知栏测试-用户协议"), new MenuItem2("提现测试"),
            new MenuItem2("分享测试"), new MenuItem2("选多张照片测试")};

    private ui.input.ResultListener presenter;
    /**
     * Created with the activity on the main thread, so it posts to the main looper. The decode
     * callbacks use it to show messages on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Shows the stored test location. Numbers become text by concatenation, so a stored latitude
     * of 0 shows as 0.0 and a delay of 0 shows as 0.
     */
    private void loadLocationFields() {
        ((EditText) findViewById(R.id.etLat)).setText(PreferenceStore.getDouble(this, "KEY_TEST_LOC_LAT") + "");
        ((EditText) findViewById(R.id.etLong)).setText(PreferenceStore.getDouble(this, "KEY_TEST_LOC_LONG") + "");
        ((EditText) findViewById(R.id.etProv)).setText(PreferenceStore.getString(this, "KEY_TEST_LOC_PROVINCE"));
        ((EditText) findViewById(R.id.etCity)).setText(PreferenceStore.getString(this, "KEY_TEST_LOC_CITY"));
        ((EditText) findViewById(R.id.etDis)).setText(PreferenceStore.getString(this, "KEY_TEST_LOC_DIS"));
        ((EditText) findViewById(R.id.etStreet)).setText(PreferenceStore.getString(this, "KEY_TEST_LOC_STREET"));
        ((EditText) findViewById(R.id.etAddr)).setText(PreferenceStore.getString(this, "KEY_TEST_LOC_ADDR"));
        ((EditText) findViewById(R.id.etDelay)).setText(PreferenceStore.getInt(this, "KEY_TEST_LOC_DELAY") + "");
        // The listener reads the fields at click time, so any edits made after loading are what
        // gets saved.
        findViewById(R.id.btn4LocSave).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveLocationFields();
            }
        });
    }

    private void saveLocationFields() {
        // Each field is read, null becomes empty, and the value is stored. An empty latitude,
        // longitude or delay is saved as 0.0 or 0. A value that is not a number stops the save
        // there, and a message says so.
        try {
            String pram = ((EditText) findViewById(R.id.etLat)).getText().toString();
            pram = StringUtil.nullToEmpty(pram);
            PreferenceStore.putDouble(this, "KEY_TEST_LOC_LAT", Double.valueOf(StringUtil.isEmpty(pram) ? "0.0" : pram));

            pram = ((EditText) findViewById(R.id.etLong)).getText().toString();
            pram = StringUtil.nullToEmpty(pram);
            PreferenceStore.putDouble(this, "KEY_TEST_LOC_LONG", Double.valueOf(StringUtil.isEmpty(pram) ? "0.0" : pram));

            pram = ((EditText) findViewById(R.id.etProv)).getText().toString();
            pram = StringUtil.nullToEmpty(pram);
            PreferenceStore.putString(this, "KEY_TEST_LOC_PROVINCE", pram);

            pram = ((EditText) findViewById(R.id.etCity)).getText().toString();
            pram = StringUtil.nullToEmpty(pram);
            PreferenceStore.putString(this, "KEY_TEST_LOC_CITY", pram);

            pram = ((EditText) findViewById(R.id.etDis)).getText().toString();
            pram = StringUtil.nullToEmpty(pram);
            PreferenceStore.putString(this, "KEY_TEST_LOC_DIS", pram);

            pram = ((EditText) findViewById(R.id.etStreet)).getText().toString();
            pram = StringUtil.nullToEmpty(pram);
            PreferenceStore.putString(this, "KEY_TEST_LOC_STREET", pram);

            pram = ((EditText) findViewById(R.id.etAddr)).getText().toString();
            pram = StringUtil.nullToEmpty(pram);
            PreferenceStore.putString(this, "KEY_TEST_LOC_ADDR", pram);

            pram = ((EditText) findViewById(R.id.etDelay)).getText().toString();
            pram = StringUtil.nullToEmpty(pram);
            PreferenceStore.putInt(this, "KEY_TEST_LOC_DELAY", Integer.valueOf(StringUtil.isEmpty(pram) ? "0" : pram));

            // Values are written immediately, but the message tells the tester they apply after a
            // restart or refresh.
            showMessage("设置已保存！重启或刷新生效");
        } catch (NumberFormatException e) {
            showMessage("纬度、经度和延时须为数字");
        }
    }

    /**
     * Starts this screen from any Context with a plain explicit intent.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, EngModeActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 选择照片页面返回
        if (requestCode == 43009) {

            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the picker's data is in the "params" bundle. Mode "multi" carries a
                // list of paths under imgPaths, and any other mode carries a single path under
                // imgPath.
                Bundle bdl = data.getBundleExtra("params");

                if (bdl != null) {
                    String pickMode = bdl.getString("mode");

                    if (pickMode.equals("multi")) {
                        ArrayList<String> paths = bdl.getStringArrayList("imgPaths");
                        for (String path : paths) {
                            decodeImage(path);
                        }
                    }
                    else {
                        String path = bdl.getString("imgPath");
                        decodeImage(path);
                    }
                }
            }

            return;
        }

        // Results other than the photo picker's are read through the BaseActivity helpers.
        String from = BaseActivity.getFromPageId(data);
        BaseActivity.getParams(data);

        if (from != null) {
        }
    }

    @Override
    protected void onCreate(Bundle savedStates) {
        super.onCreate(savedStates);
        setContentView(R.layout.activity_eng_mode);
        // Notification channels exist only from Android 8.0, so older versions skip creating one.
        notificationManager = (NotificationManager) getSystemService(
                NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("1",
                    "channelName1", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Kept in presenter so that onDestroy can call onSuccess() on the same object.
        presenter = new ActivityBinder(this);
        ListView lv = findViewById(R.id.lvMenu);
        lv.setAdapter(new MenuAdapter(menuItems));

        final Activity activity = this;

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        //0:正式版, 1:开发版, 2:体验版
                        PreferenceStore.putInt(activity, "miniPrgType", 0);
                        showMessage("使用小程序正式版");
                        break;
                    case 1:
                        PreferenceStore.putInt(activity, "miniPrgType", 1);
                        showMessage("使用小程序开发版");
                        break;
                    case 2:
                        PreferenceStore.putInt(activity, "miniPrgType", 2);
                        showMessage("使用小程序体验版");
                        break;
                    case 3:
                        // Logs in through UserSession with a fixed string and the arguments 1,
                        // true and false. The message asks for a restart before the login applies.
                        UserSession.getInstance().saveLoginInfo("x8Tyg3tewSuGWKLZm0BKV+p3QXfXHC4E9YYZ70HK1o8vb4WvHzt5q9kCezE+MF1jQDezdhQ6HbqLrrt99NGTBWlT3ytKj1sjQQpI4KVNexFZRlOvwsZwvfH0f9HYYEQPpSpC371xMKJaPuwjj07MLg==", 1, true, false);
                        showMessage("login ok! Please restart app");
                        break;
                    case 7:
                        Bundle bdl = new Bundle();
                        // "multi" asks the picker for several images, and onActivityResult checks
                        // the returned mode the same way to choose between imgPaths and imgPath.
                        bdl.putString("mode", "multi");

                        // Request code 43009 links this result to the picker branch in
                        // onActivityResult.
                        PageRouter.getInstance().openPageForResult(activity, "", "photo_pickup", 43009, bdl);
                        break;
                    case 8:
                        PageRouter.getInstance().openPage((Context) activity, "", "LocationModuleTest");
                        break;
                    case 9:
                        UserSession.getInstance().logout();
                        showMessage("已退出登录");
                        break;
                    case 10:
                        LoginActivity_v2.start(activity);
                        break;
                    case 11:
                        reserved();
                        break;
                    case 12:
                        PublishDynamicActivity.start(activity);
                        break;
                    case 13:
                        throw new RuntimeException("Test exception!! ignore");
                    case 15:
                        Bundle bdl2 = SelectLocationActivity.buildStartBundle("", "");
                        SelectLocationActivity.startForResult(activity, bdl2, 43981);
                        break;
                }
            }
        });

        loadLocationFields();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, on the object created in onCreate.
        presenter.onSuccess();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Decodes one picked image as B64 with number 0. Success and failure each post a message
     * through handler.
     */
    private void decodeImage(String path) {
        PhotoPickupActivity_v2.decodeBitmap(0, Uri.parse(path), "B64", new PhotoPickupActivity_v2.Callback2() {

            @Override
            public void onSuccess(final int no, String data) {
                // Posting moves showMessage onto the main thread, whichever thread the decoder
                // calls back on.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        showMessage("no " + no + " decode ok!");
                    }
                });
            }

            @Override
            public void onFail(final int no) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        showMessage("no " + no + " 图片解码失败！");
                    }
                });
            }
        });
    }
    private void reserved() {

    }

    private NotificationManager notificationManager;
}
