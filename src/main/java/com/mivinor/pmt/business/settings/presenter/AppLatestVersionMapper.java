/*
 * Turns a server response into an AppLatestVersionD. Only code 1000 with non-null content is a
 * success; anything else, including code 1000 with no content, becomes an error carrying the
 * response message.
 */
package com.mivinor.pmt.business.settings.presenter;

import com.sollavex.net.entity.checkupdate.AppLatestVersion;
import com.sollavex.net.ext.YcfHttpResponse;

public class AppLatestVersionMapper {

    public AppLatestVersionD mapResponse(YcfHttpResponse<AppLatestVersion> r) {
        AppLatestVersionD d = new AppLatestVersionD();
        AppLatestVersion t = r.getContent();
        if (r.getCode() == 1000 && t != null) {
            d.populate(t);
        } else {
            d.setErrorMessage(r.getMessage());
        }

        return d;
    }
}
