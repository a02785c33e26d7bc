package yfserver;

/*
 * Part of the backend stand-in (see YFServer): the web pages the app opens in its browser, as plain
 * HTML computed from the server's state. Buttons call the app's JS bridge handlers (web_logout,
 * web_selectCoupon, web_toForumDetail, web_closeWindow, web_showLogin, web_chooseImage and, on the
 * video detail page, the game, pay, share and video ones); a user's page has a share link
 * (rbaction://doSnsShare); a page shows what the app sends back.
 */

import com.alibaba.fastjson.JSONObject;

final class H5 {
    private H5() {
    }

    /** The page at /h5/{path} for the caller of r, or null if there is none. */
    static String page(YFServer s, YFServer.Req r, String path) {
        String[] p = path.split("/");
        StringBuilder b = new StringBuilder();
        switch (p[0]) {
            case "agreement":
                return html("用户协议", "light", "<p>使用本应用即表示同意本协议。本页由本地替代服务器提供。</p>");
            case "messages":
                return html("消息", "light", "<p>暂无消息</p>");
            case "account": {
                if (r.uid == null) {
                    return html("账号和安全", "light", button("登录", "web_showLogin", "{}"));
                }
                JSONObject u = s.user(r.uid);
                String phone = u.getString("phone");
                b.append("<p>").append(esc(u.getString("userName"))).append("</p><p>手机号：")
                        .append(phone == null ? "未绑定" : esc(phone.replaceAll("(\\d{3})\\d+(\\d{2})", "$1****$2"))).append("</p>")
                        .append(button("更换头像", "web_chooseImage", "{}")).append("<p><img id=picked width=64 height=64></p>")
                        .append(button("退出登录", "web_logout", "{}"))
                        // The picked image goes up as the user's avatar file.
                        .append("<script>function onPicked(d){document.getElementById('picked').src='data:image/jpeg;base64,'+d.data;")
                        .append("var s=atob(d.data),a=new Uint8Array(s.length);")
                        .append("for(var i=0;i<s.length;i++)a[i]=s.charCodeAt(i);var x=new XMLHttpRequest();")
                        .append("x.open('PUT','/media/avatar").append(u.getString("uid")).append(".png');x.send(a);}</script>");
                return html("账号和安全", "light", b.toString());
            }
            case "user": {
                JSONObject u = p.length > 1 ? s.t("users").getJSONObject(p[1]) : null;
                if (u == null) return null;
                b.append("<p><img width=48 height=48 src='").append(esc(YFServer.url(r, u.getString("avatar")))).append("'> ")
                        .append(esc(u.getString("userName"))).append("</p>")
                        // A share link as the app's pages carry them: the app reads each field as a
                        // query parameter, then URL-decodes it once more.
                        .append("<p><a href='rbaction://doSnsShare?title=").append(twice(u.getString("userName")))
                        .append("&amp;digest=").append(twice(u.getString("userName") + "的主页"))
                        .append("&amp;icon=").append(twice(YFServer.url(r, u.getString("avatar"))))
                        .append("&amp;shareUrl=").append(twice(YFServer.url(r, "/h5/user/" + u.getString("uid"))))
                        .append("'>分享主页</a></p>");
                for (JSONObject post : s.rows("posts", "uid", u.getString("uid"))) {
                    b.append(button(post.getString("title"), "web_toForumDetail", "{postId:'" + post.getString("postId") + "'}"));
                }
                return html(u.getString("userName"), "light", b.toString());
            }
            case "video": {
                JSONObject v = p.length > 1 ? s.t("videos").getJSONObject(p[1]) : null;
                if (v == null) return null;
                JSONObject info = s.videoJson(r, v);
                JSONObject g = v.getString("gameId") == null ? null : s.t("games").getJSONObject(v.getString("gameId"));
                b.append("<p><img width=160 src='").append(esc(info.getString("coverImg"))).append("'></p><p>")
                        .append(esc(v.getString("videoIntro"))).append("</p>")
                        .append(button("播放视频", "web_openVideo", info.toJSONString()))
                        .append(button("分享", "web_share", "{title:encodeURIComponent(" + js(v.getString("videoName")) + "),desc:encodeURIComponent("
                                + js(v.getString("videoIntro")) + "),img:encodeURIComponent(" + js(info.getString("coverImg"))
                                + "),url:encodeURIComponent(" + js("http://" + r.host + "/h5/share/video/" + v.getString("videoId")) + ")}"))
                        .append(button("保存封面", "web_downloadImage", "{url:" + js(info.getString("coverImg")) + "}"));
                if (info.getBooleanValue("collect")) {
                    b.append("<p><button onclick=\"var x=new XMLHttpRequest();x.open('POST','/api/videos/").append(v.getString("videoId"))
                            .append("/collect');x.onload=function(){call('web_cancelCollectVideo',{videoId:'").append(v.getString("videoId"))
                            .append("'})};x.send()\">取消收藏</button></p>");
                }
                if (g != null) {
                    String id = g.getString("gameId");
                    String game = "{url:" + js("http://" + r.host + "/media/game" + id + ".apk") + ",pkgName:'com.example.game" + id + "',gameId:'" + id + "'";
                    b.append("<h4>").append(esc(g.getString("gameName"))).append("</h4><p id=status></p>")
                            .append(button("下载", "web_download", game + ",gameName:" + js(g.getString("gameName")) + ",gameIcon:"
                                    + js(YFServer.url(r, g.getString("gameIcon"))) + ",gameSize:'1'}"))
                            .append(button("暂停", "web_gamePause", game + "}"))
                            .append(button("安装", "web_gameInstall", game + "}"))
                            .append(button("打开", "web_gameOpen", game + "}"))
                            .append(button("购买 " + g.getString("price") + "元", "web_recharge", "{gameId:'" + id + "'}"))
                            .append("<script>function onBridge(){call('web_gameStatus',").append(game).append("})}</script>");
                }
                return html(v.getString("videoName"), "light", b.toString());
            }
            case "share": {
                JSONObject e = p.length > 2 ? s.t("post".equals(p[1]) ? "posts" : "videos").getJSONObject(p[2]) : null;
                if (e == null) return null;
                String title = "post".equals(p[1]) ? e.getString("title") : e.getString("videoName");
                String text = "post".equals(p[1]) ? e.getString("content").replaceAll("\\[img\\].*?\\[/img\\]", "") : e.getString("videoIntro");
                return html(title, "light", "<p>" + esc(text) + "</p>");
            }
            case "report": {
                String theme = "black".equals(r.p("theme")) ? "black" : "light";
                for (String reason : new String[]{"垃圾广告", "色情低俗", "人身攻击", "其他"}) {
                    b.append(button(reason, "web_closeWindow", "{}"));
                }
                return html("举报", theme, b.toString());
            }
            case "coupons": {
                if (r.uid == null) return html("选择抵扣券", "light", button("登录", "web_showLogin", "{}"));
                for (Object o : s.t("coupons").values()) {
                    JSONObject c = (JSONObject) o;
                    if (!s.couponUsable(c, r.uid, c.getString("gameId"))) continue;
                    String mark = c.getString("couponId").equals(r.p("couponId")) ? " ✓" : "";
                    b.append(button("抵扣" + c.getString("value") + "元 (" + c.getString("expireTime") + "前)" + mark,
                            "web_selectCoupon", "{couponId:'" + c.getString("couponId") + "'}"));
                }
                b.append(button("不使用抵扣券", "web_selectCoupon", "{couponId:'0'}"));
                return html("选择抵扣券", "light", b.toString());
            }
            default:
                return null;
        }
    }

    private static String button(String text, String handler, String data) {
        return "<p><button onclick=\"call('" + handler + "'," + esc(data) + ")\">" + esc(text) + "</button></p>";
    }

    private static String html(String title, String theme, String body) {
        String colors = "black".equals(theme) ? "background:#222;color:#eee" : "background:#fff;color:#222";
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<title>" + esc(title) + "</title><style>body{" + colors + ";font-family:sans-serif}</style>"
                + "<script>function call(n,d){var b=window.WebViewJavascriptBridge;if(b){b.callHandler(n,d,function(a){show(n,a);});}}"
                + "function show(n,d){var s=document.getElementById('status');if(s&&d!=null)s.textContent=n+' '+JSON.stringify(d);}"
                + "document.addEventListener('WebViewJavascriptBridgeReady',function(){var b=window.WebViewJavascriptBridge;"
                + "['app_downloadProgress','app_gamePause','app_gameInstall'].forEach(function(n){b.registerHandler(n,function(d){show(n,d||{});});});"
                + "b.registerHandler('app_base64ImageData',function(d){if(window.onPicked)onPicked(d);});"
                + "if(window.onBridge)onBridge();});</script>"
                + "</head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    /** s as a JavaScript string literal. */
    private static String js(String s) {
        return com.alibaba.fastjson.JSON.toJSONString(s == null ? "" : s);
    }

    private static String twice(String s) {
        String once = java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
        return java.net.URLEncoder.encode(once, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&#39;").replace("\"", "&quot;");
    }
}
