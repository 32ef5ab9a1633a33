package stubs.backend;

import com.google.gson.JsonObject;

/**
 * apps/*: the app-version check.
 */
final class AppsApi {

    private AppsApi() {
    }

    static void register(Backend backend) {
        // Update when the app is older than the latest version; mandatory when older than the
        // oldest version still supported.
        backend.register("apps/CheckAppVersion", call -> {
            String version = call.required("VersionNumber", "version number");
            JsonObject app = call.state.root.getAsJsonObject("App");
            JsonObject answer = new JsonObject();
            answer.addProperty("Update", compareVersions(version, app.get("LatestVersion").getAsString()) < 0);
            answer.addProperty("MandatoryUpdate", compareVersions(version, app.get("MinimumVersion").getAsString()) < 0);
            answer.add("Message", app.get("UpdateMessage"));
            return answer;
        });
    }

    /** Compares dotted versions part by part as numbers: "1.1.062" is before "1.2.0". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q)
                return Integer.compare(p, q);
        }
        return 0;
    }
}
