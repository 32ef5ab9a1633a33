package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the chat reads of the community: the members one can chat with (New chat), and the
 * directory (with its filters) and profile that lead to a member's "message" button.
 */
final class ChatApi {

    private ChatApi() {
    }

    static void register(Backend backend) {
        backend.state.seed("/backend/chat.json");
        // The other members with a chat account, only the community guides when asked, by name
        backend.register("community/GetBasicMembersList", call -> {
            int callerId = call.member().get("UserID").getAsInt();
            boolean guides = "true".equalsIgnoreCase(call.text("IsCommunityGuide"));
            JsonArray members = new JsonArray();
            for (JsonObject member : matching(call)) {
                if (member.get("UserID").getAsInt() != callerId && member.has("ChatUserName") && (!guides || SessionApi.bool(member, "IsCommunityGuide")))
                    members.add(dto(call, member));
            }
            return call.page(members);
        });
    }

    /** The members whose name holds the request's SearchKeyword (all without one). */
    private static List<JsonObject> matching(Call call) {
        String keyword = call.text("SearchKeyword") == null ? "" : call.text("SearchKeyword").trim().toLowerCase();
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement item : call.state.list("Members")) {
            if (item.getAsJsonObject().get("DisplayName").getAsString().toLowerCase().contains(keyword))
                members.add(item.getAsJsonObject());
        }
        return members;
    }

    /** A member as the community shows him; without a photo, the placeholder image. */
    private static JsonObject dto(Call call, JsonObject member) {
        JsonObject dto = new JsonObject();
        dto.addProperty("UserId", member.get("UserID").getAsInt());
        dto.addProperty("FullName", member.get("DisplayName").getAsString());
        String photo = member.get("Photo").getAsString();
        dto.addProperty("ImageUrl", photo.isEmpty() ? call.backend.baseUrl() + "images/no-img.png" : photo);
        for (String field : new String[]{"JobTitle", "Tagline", "ChatUserName"})
            dto.add(field, member.get(field));
        int companyId = member.get("CompanyId").getAsInt();
        JsonObject company = call.state.find("Companies", "CompanyId", companyId);
        if (company != null) {
            dto.addProperty("CompanyId", companyId);
            dto.add("CompanyName", company.get("CompanyName"));
            dto.add("CompanyDescription", company.get("Description"));
        }
        return dto;
    }
}
