package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Community: the member directory with its filters, a member's and a company's profile, the
 * professionals and the requests to become one.
 */
final class CommunityApi {

    private CommunityApi() {
    }

    static void register(Backend backend) {
        backend.state.seed("/backend/community.json");
        backend.register("community/GetMemberFilterCategories", call -> call.state.list("MemberCategories"));
        backend.register("lookups/GetJobTypes", call -> call.state.list("JobTypes"));
        // The public members of a category, by name, job type and industry
        backend.register("community/GetMembersList", call -> {
            call.member();
            String keyword = call.text("SearchKeyword") == null ? "" : call.text("SearchKeyword").trim().toLowerCase();
            JsonArray members = new JsonArray();
            for (JsonElement item : call.state.list("Members")) {
                JsonObject member = item.getAsJsonObject();
                if (SessionApi.bool(member, "IsPublic")
                        && matches(call, member, "MemberCategoryId") && matches(call, member, "JobTypeId") && matches(call, member, "IndustryId")
                        && member.get("DisplayName").getAsString().toLowerCase().contains(keyword))
                    members.add(member(call.state, member));
            }
            return call.page(members);
        });
        backend.register("community/GetMember", call -> {
            call.member();
            // by e-mail (a booking's guest list): whether such a member exists
            if (call.text("Email") != null) {
                JsonObject found = call.state.find("Members", "Email", call.text("Email").trim());
                JsonObject answer = new JsonObject();
                answer.addProperty("UserId", found == null ? 0 : found.get("UserID").getAsInt());
                answer.addProperty("FullName", found == null ? null : found.get("DisplayName").getAsString());
                answer.addProperty("ImageUrl", found == null ? null : found.get("Photo").getAsString());
                answer.addProperty("IsExists", found != null);
                return answer;
            }
            JsonObject member = call.state.find("Members", "UserID", call.integer("UserId", 0));
            if (member == null || !SessionApi.bool(member, "IsPublic"))
                throw Backend.ApiException.failure("This member is not in the directory.");
            return member(call.state, member);
        });
        backend.register("community/GetCompany", call -> {
            call.member();
            int companyId = call.integer("CompanyId", 0);
            JsonObject company = CampusApi.known(call.state.find("Companies", "CompanyId", companyId), "The company").deepCopy();
            JsonArray employees = new JsonArray();
            if (Boolean.parseBoolean(call.text("WithEmployees"))) {
                for (JsonElement item : call.state.where("Members", "CompanyId", companyId)) {
                    if (SessionApi.bool(item.getAsJsonObject(), "IsPublic"))
                        employees.add(member(call.state, item.getAsJsonObject()));
                }
            }
            company.add("Employees", employees);
            return company;
        });
        backend.register("community/GetProfessionals", call -> {
            call.member();
            return call.page(call.state.list("Professionals"));
        });
        backend.register("community/GetProfessional", call -> {
            call.member();
            return CampusApi.known(call.state.find("Professionals", "ProfessionalId", call.integer("ProfessionalId", 0)), "The professional");
        });
        backend.register("requests/BecomeAProRequest", call -> {
            call.required("ProfessionalRole", "role");
            call.required("ExpertiseList", "expertise");
            return CampusApi.store(call, "Become a professional", 0, "SpaceId", "ProfessionalRole", "Fees", "Availability", "Bio", "ExpertiseList");
        });
    }

    /** Whether the member has the request's value of a filter, or the filter is not set. */
    private static boolean matches(Call call, JsonObject member, String field) {
        int wanted = call.integer(field, 0);
        return wanted <= 0 || (member.has(field) && member.get(field).getAsInt() == wanted);
    }

    /** A member as the directory shows them, with their company. */
    private static JsonObject member(State state, JsonObject member) {
        int companyId = member.has("CompanyId") ? member.get("CompanyId").getAsInt() : 0;
        JsonObject company = companyId > 0 ? state.find("Companies", "CompanyId", companyId) : null;
        JsonObject row = new JsonObject();
        row.add("UserId", member.get("UserID"));
        row.add("FullName", member.get("DisplayName"));
        row.add("Email", member.get("Email"));
        row.add("ImageUrl", member.get("Photo"));
        row.add("JobTitle", member.get("JobTitle"));
        row.add("Tagline", member.get("Tagline"));
        row.addProperty("CompanyId", companyId);
        row.add("CompanyName", company == null ? null : company.get("CompanyName"));
        row.add("CompanyDescription", company == null ? null : company.get("Description"));
        row.add("ChatUserName", member.get("ChatUserName"));
        row.add("LinkedInURL", member.get("LinkedInURL"));
        return row;
    }
}
