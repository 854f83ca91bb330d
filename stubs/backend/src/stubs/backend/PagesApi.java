// A small stand-in of the app's backend, for tests and local runs: the information pages.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The pages the account menu and the sign-up screen open in the web view (page/privacy.php,
 * page/term.php, page/about.php), served as HTML from table "pages" (page = the path's name,
 * title, lines = its paragraphs).
 */
public class PagesApi {

    static void register(Backend b) {
        State s = b.state();
        for (JsonElement e : s.table("pages")) {
            String name = State.str(e.getAsJsonObject(), "page");
            b.route("page/" + name + ".php", req -> page(s.find("pages", "page", name)));
        }
    }

    /** The page's title as heading and each of its lines as a paragraph. */
    private static Backend.Html page(JsonObject page) {
        StringBuilder body = new StringBuilder();
        for (JsonElement line : page.getAsJsonArray("lines")) body.append("<p>").append(Backend.Html.escape(line.getAsString())).append("</p>\n");
        return new Backend.Html(200, Backend.Html.escape(State.str(page, "title")), body.toString());
    }
}
