// Stands in for the Weex SDK's engine set-up (renderer not served). The app registers, once at start, the handler
// that the stand-in pages (WXSDKInstance) use in place of Weex modules: where followed links go, and the headers
// sent with each bundle request.
package com.taobao.weex;

import java.util.Map;

public class WXSDKEngine {
    public interface LinkHandler {
        /** A row of a page was tapped: type "app" or "web", url as in the bundle ("web" ones made absolute). */
        void onLink(String type, String url);

        Map<String, String> getHeaders();
    }

    static LinkHandler linkHandler;

    public static void setLinkHandler(LinkHandler handler) {
        linkHandler = handler;
    }
}
