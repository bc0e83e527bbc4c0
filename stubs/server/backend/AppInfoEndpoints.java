package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;

/**
 * The replacement server's app-info documents (stubs/server): /ayfo?id= gives
 * the seeded app of that id (seed key "apps") with its download address on this server.
 */
class AppInfoEndpoints {

    static void install(final ReplacementServer server) {
        server.route("/ayfo", request -> {
            JSONObject app = server.store.find("apps", "id", request.text("id"));
            if (app == null) {
                throw new ReplacementServer.Failure(404, 404, "no app " + request.text("id"));
            }
            JSONObject view = new JSONObject(new LinkedHashMap<String, Object>(app));
            view.put("store_url", server.url() + app.getString("store_url"));
            return view;
        });
    }
}
