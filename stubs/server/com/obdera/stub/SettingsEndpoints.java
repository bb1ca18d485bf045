package com.obdera.stub;

import java.util.Properties;

/**
 * The settings screens' endpoints: the about pages that AboutActivity's web views open (config
 * keys protocol, flow, feedBackUrl), each made from data/settings/about.properties.
 */
class SettingsEndpoints {

    static void register() {
        for (final String page : new String[] { "protocol", "flow", "feedback" }) {
            StubServer.route("/about/" + page + ".html", call -> {
                Properties about = StubServer.data("settings/about.properties");
                String[] parts = about.getProperty(page).split("\\|", 2);
                call.contentType = "text/html; charset=utf-8";
                return "<html><head><meta charset=\"utf-8\"><title>" + parts[0] + "</title></head><body><h3>"
                        + parts[0] + "</h3><p>" + parts[1] + "</p></body></html>";
            });
        }
    }
}
