/*
 * Shows a fixed list of 23 labelled items; tapping one opens PPCLDetailActivity with that item's
 * displayed text as its title. The back button delegates to onBackPressed.
 */
package com.mivinor.pmt.business.settings.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BaseActivity;

public class PPCLActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_setting_ppcl);
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PPCLActivity.this.onBackPressed();
            }
        });
        // Every entry follows the same pattern, so adding an item means adding its id here.
        setupItemClick(R.id.imagebox_stock_market);
        setupItemClick(R.id.imagebox_merge_acquisition);
        setupItemClick(R.id.imagebox_research);
        setupItemClick(R.id.imagebox_financial_chart);
        setupItemClick(R.id.imagebox_asset_assessment);
        setupItemClick(R.id.imagebox_futures);
        setupItemClick(R.id.imagebox_options);
        setupItemClick(R.id.imagebox_metal_commodities);
        setupItemClick(R.id.imagebox_vocabulary_inquiry);
        setupItemClick(R.id.imagebox_bond);
        setupItemClick(R.id.imagebox_gold);
        setupItemClick(R.id.imagebox_pre_ipo);
        setupItemClick(R.id.imagebox_mini_infrastructure);
        setupItemClick(R.id.imagebox_white_shoes);
        setupItemClick(R.id.imagebox_project_financing);
        setupItemClick(R.id.imagebox_venture_capital);
        setupItemClick(R.id.imagebox_data_report);
        setupItemClick(R.id.imagebox_medical_information);
        setupItemClick(R.id.imagebox_medical_data);
        setupItemClick(R.id.imagebox_reporter);
        setupItemClick(R.id.imagebox_column);
        setupItemClick(R.id.imagebox_industry_report);
        setupItemClick(R.id.imagebox_legal_service);
    }

    /**
     * Each id must name a TextView present in the layout; a missing id fails at getText and
     * another view type fails at the assignment. The title is read once here, so text changed
     * after onCreate is not passed on.
     */
    private void setupItemClick(int viewId) {
        TextView textView = findViewById(viewId);
        final String title = textView.getText().toString();
        // Captured as a local so the anonymous listener passes the activity, not itself, to start.
        PPCLActivity activity = PPCLActivity.this;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PPCLDetailActivity.start(activity, title);
            }
        });
    }
}
