/*
 * Exercises the media HTTP routes end to end. Each test uploads through /api/v1/media/add, then
 * checks downloads, replacement, size reduction, updates, publishing, deletion or listing by
 * status code, body bytes and JSON fields. Settings are changed on the shared WebSettingService
 * bean between calls to show both the refused path and the allowed path of a feature. Two static
 * lists on TestMediaEventHandlers record the media events and payment checks the app raised, and
 * are read back to see that the handlers were reached. Calls by the owner, another user and an
 * anonymous client are compared route by route.
 */
package org.mideto.ezyplatform.web;

import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.mideto.ezyplatform.web.fixture.TestMediaEventHandlers;
import org.mideto.ezyplatform.web.service.WebSettingService;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Public media and the signed-in user's own media. Each test sets the media settings it needs.
 */
public class WebMediaApiTest extends WebTestBase {

    /**
     * The stored name is read from the upload reply and used for every later route. Only
     * originalName keeps "Picture.PNG", and the mime type still comes out as image/png despite the
     * upper-case extension.
     */
    @Test
    public void uploadAndStream() throws Exception {
        SignedInUser user = newUser();
        SignedInUser other = newUser();
        byte[] content = png(8, 8);
        HttpResponse<String> uploaded = upload(
            "/api/v1/media/add", user.accessToken, "Picture.PNG", content
        );
        assertEquals(200, uploaded.statusCode(), uploaded.body());
        Map<String, Object> media = json(uploaded);
        String name = (String) media.get("name");
        assertEquals("Picture.PNG", media.get("originalName"));
        assertEquals("image/png", media.get("mimeType"));
        // the media events reach the handlers registered for them
        assertTrue(TestMediaEventHandlers.UPLOADED_EVENTS.stream()
            .anyMatch(it -> it.getMedia().getName().equals(name)
                && it.getByUserId() == user.id));

        // public media: anyone, signed in or not
        HttpResponse<byte[]> anonymous = download("/api/v1/media/" + name, null);
        // The public route without a token returns exactly the uploaded bytes.
        assertEquals(200, anonymous.statusCode());
        assertArrayEquals(content, anonymous.body());
        assertEquals(200, download("/api/v1/media/" + name, other.accessToken).statusCode());
        // The contains route answers with a boolean for any name, found or not, while downloading
        // a missing name gives 404.
        assertEquals(true, json(get("/api/v1/media/" + name + "/contains", null)).get("contains"));
        assertEquals(false, json(get("/api/v1/media/no-" + name + "/contains", null)).get("contains"));
        assertEquals(404, download("/api/v1/media/no-" + name, null).statusCode());

        // the caller's own media
        HttpResponse<byte[]> own = download("/api/v1/account/media/" + name, user.accessToken);
        // The account route serves only the owner: 401 without a token, and 403 for another
        // signed-in user.
        assertEquals(200, own.statusCode());
        assertArrayEquals(content, own.body());
        assertEquals(401, download("/api/v1/account/media/" + name, null).statusCode());
        assertEquals(403, download("/api/v1/account/media/" + name, other.accessToken).statusCode());

        // not signed in
        assertEquals(401, upload("/api/v1/media/add", "bad-token", "a.png", content).statusCode());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void replaceByIdAndNameWithHistory() throws Exception {
        WebSettingService settingService = bean(WebSettingService.class);
        SignedInUser user = newUser();
        Map<String, Object> media = json(upload("/api/v1/media/add", user.accessToken, "a.png", png(4, 4)));
        long id = ((Number) media.get("id")).longValue();
        String name = (String) media.get("name");

        // With replacement off, the route refuses with 403 and {"replace": "media"}.
        settingService.setBooleanValue("web_allow_media_replacement", false);
        HttpResponse<String> refused = upload(
            "/api/v1/media/" + id + "/replace", user.accessToken, "b.png", png(5, 5)
        );
        assertEquals(403, refused.statusCode());
        assertEquals("media", json(refused).get("replace"));

        settingService.setBooleanValue("web_allow_media_replacement", true);
        // Keeping replaced files is also switched on before the history is read below.
        settingService.setBooleanValue("web_allow_keeping_replaced_media", true);
        byte[] second = png(6, 6);
        assertEquals(200, upload(
            "/api/v1/media/" + id + "/replace", user.accessToken, "b.png", second
        ).statusCode());
        // The name stays the same after replacement, and only the bytes served under it change.
        assertArrayEquals(second, download("/api/v1/media/" + name, null).body());
        byte[] third = png(7, 7);
        // Replacing by name reaches the same media as replacing by id.
        HttpResponse<String> byName = upload(
            "/api/v1/media/" + name + "/replace-by-name", user.accessToken, "c.png", third
        );
        assertEquals(200, byName.statusCode(), byName.body());
        assertArrayEquals(third, download("/api/v1/media/" + name, null).body());

        HttpResponse<String> history = get(
            "/api/v1/media/" + id + "/replace-history", user.accessToken
        );
        assertEquals(200, history.statusCode(), history.body());
        List<Map<String, Object>> items = (List<Map<String, Object>>) json(history).get("items");
        // Two replacements give two history rows, each tied back to the media id.
        assertEquals(2, items.size());
        assertEquals(id, ((Number) items.get(0).get("mediaId")).longValue());

        // someone else's media
        SignedInUser other = newUser();
        // Another user can neither replace the media nor read its history, and both calls give
        // 403.
        assertEquals(403, upload(
            "/api/v1/media/" + id + "/replace", other.accessToken, "d.png", png(3, 3)
        ).statusCode());
        assertEquals(403, get(
            "/api/v1/media/" + id + "/replace-history", other.accessToken
        ).statusCode());
    }

    @Test
    public void reduceFileSizeByIdAndName() throws Exception {
        WebSettingService settingService = bean(WebSettingService.class);
        SignedInUser user = newUser();
        Map<String, Object> media = json(upload("/api/v1/media/add", user.accessToken, "a.png", png(40, 40)));
        long id = ((Number) media.get("id")).longValue();
        String name = (String) media.get("name");
        // The size from the upload reply is kept to compare with originalFileSize after the
        // reduction.
        long size = ((Number) media.get("size")).longValue();

        // With reduction off, the route refuses with 403 and {"reduceFileSize": "media"}. This is
        // the same key isAllowReduceMediaFileSize reads.
        settingService.setBooleanValue("web_allow_media_file_size_reduction", false);
        HttpResponse<String> refused = call(
            "POST", "/api/v1/media/" + id + "/reduce-file-size", user.accessToken,
            "{\"expectedFileSize\": 2000}"
        );
        assertEquals(403, refused.statusCode());
        assertEquals("media", json(refused).get("reduceFileSize"));

        settingService.setBooleanValue("web_allow_media_file_size_reduction", true);
        // Keeping the original-size file is turned on before reducing, and the details route then
        // names that file.
        settingService.setBooleanValue("ezyplatform_keep_original_size_image_file", true);
        HttpResponse<String> byId = call(
            "POST", "/api/v1/media/" + id + "/reduce-file-size", user.accessToken,
            "{\"expectedFileSize\": 2000}"
        );
        assertEquals(200, byId.statusCode(), byId.body());
        assertEquals(size, ((Number) json(byId).get("originalFileSize")).longValue());
        long reducedFileSize = ((Number) json(byId).get("reducedFileSize")).longValue();
        // The result must be at most the expected 2000 bytes, and the download and the details
        // both report the reduced size.
        assertTrue(reducedFileSize <= 2000, byId.body());
        assertEquals(reducedFileSize, download("/api/v1/media/" + name, user.accessToken).body().length);
        Map<String, Object> details = json(get("/api/v1/media/" + name + "/details", user.accessToken));
        assertEquals(reducedFileSize, ((Number) details.get("size")).longValue());
        // The original-size file is named from the media name, so "abc.png" becomes
        // "abc-original-size.png".
        assertEquals(name.replace(".png", "-original-size.png"), details.get("originalSizeFileName"));

        // as small as it gets when the expected size can't be met
        HttpResponse<String> byName = call(
            "POST", "/api/v1/media/" + name + "/reduce-file-size-by-name", user.accessToken,
            "{\"expectedFileSize\": 1}"
        );
        // An unreachable 1-byte target still succeeds, and it gives a file smaller than the first
        // reduction.
        assertEquals(200, byName.statusCode(), byName.body());
        assertTrue(((Number) json(byName).get("reducedFileSize")).longValue() < reducedFileSize);
        // An empty body is refused with 400.
        assertEquals(400, call(
            "POST", "/api/v1/media/" + name + "/reduce-file-size-by-name", user.accessToken, ""
        ).statusCode());
        // A fresh user who doesn't own the media gets 403.
        assertEquals(403, call(
            "POST", "/api/v1/media/" + id + "/reduce-file-size", newUser().accessToken,
            "{\"expectedFileSize\": 10}"
        ).statusCode());
    }

    @Test
    public void updatePublishAndDetails() throws Exception {
        WebSettingService settingService = bean(WebSettingService.class);
        // Users may not set payment-required here. The paymentRequired sent below is therefore
        // dropped, while the title and description are saved.
        settingService.setBooleanValue("web_allow_user_update_media_payment_required", false);
        SignedInUser user = newUser();
        String name = (String) json(
            upload("/api/v1/media/add", user.accessToken, "a.png", png(4, 4))
        ).get("name");

        Map<String, Object> update = new HashMap<>();
        update.put("title", "My picture");
        update.put("description", "a test picture");
        update.put("updatePaymentRequired", true);
        update.put("paymentRequired", true);
        assertEquals(204, call(
            "PUT", "/api/v1/media/" + name, user.accessToken, toJson(update)
        ).statusCode());
        HttpResponse<String> details = get("/api/v1/media/" + name + "/details", user.accessToken);
        assertEquals(200, details.statusCode(), details.body());
        assertEquals("My picture", json(details).get("title"));
        assertEquals("a test picture", json(details).get("description"));
        // the setting forbids users to make their media paid
        assertEquals(false, json(details).get("paymentRequired"));

        // Media starts out public. After unpublic, an anonymous download from the public route
        // gets 403, while the owner's account route still serves the file.
        assertEquals(true, json(get("/api/v1/media/" + name + "/public", user.accessToken))
            .get("publicMedia"));
        assertEquals(204, call("PUT", "/api/v1/media/" + name + "/unpublic", user.accessToken, null)
            .statusCode());
        assertEquals(false, json(get("/api/v1/media/" + name + "/public", user.accessToken))
            .get("publicMedia"));
        assertEquals(403, download("/api/v1/media/" + name, null).statusCode());
        assertEquals(200, download("/api/v1/account/media/" + name, user.accessToken).statusCode());
        // Publishing again restores anonymous access on the public route.
        assertEquals(204, call("PUT", "/api/v1/media/" + name + "/public", user.accessToken, null)
            .statusCode());
        assertEquals(200, download("/api/v1/media/" + name, null).statusCode());

        // someone else's media
        SignedInUser other = newUser();
        // Another user can't update the media or see its details (403), and no token at all gives
        // 401.
        assertEquals(403, call("PUT", "/api/v1/media/" + name, other.accessToken, toJson(update))
            .statusCode());
        assertEquals(403, get("/api/v1/media/" + name + "/details", other.accessToken)
            .statusCode());
        assertEquals(401, get("/api/v1/media/" + name + "/details", null).statusCode());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deleteRestoreAndList() throws Exception {
        WebSettingService settingService = bean(WebSettingService.class);
        // With permanent delete off, DELETE moves the media to status REMOVED, where it can still
        // be listed and restored.
        settingService.setBooleanValue("web_allow_permanently_delete_media", false);
        SignedInUser user = newUser();
        String kept = (String) json(
            upload("/api/v1/media/add", user.accessToken, "holiday.png", png(4, 4))
        ).get("name");
        String removed = (String) json(
            upload("/api/v1/media/add", user.accessToken, "work.png", png(5, 5))
        ).get("name");
        SignedInUser other = newUser();
        // Another user's "holiday.png" is there to show that the list holds only the caller's
        // media, since the keyword filter below would also fit it.
        upload("/api/v1/media/add", other.accessToken, "holiday.png", png(6, 6));

        assertEquals(403, call("DELETE", "/api/v1/media/" + removed, other.accessToken, null)
            .statusCode());
        assertEquals(204, call("DELETE", "/api/v1/media/" + removed, user.accessToken, null)
            .statusCode());
        // The default list leaves out removed media, while status=REMOVED lists only those.
        assertEquals(Arrays.asList(kept), names(get("/api/v1/media/list", user.accessToken)));
        assertEquals(
            Arrays.asList(removed),
            names(get("/api/v1/media/list?status=REMOVED", user.accessToken))
        );
        // The keyword "holi" combined with the type filter picks the holiday upload and leaves out
        // the work one.
        assertEquals(
            Arrays.asList(kept),
            names(get("/api/v1/media/list?keyword=holi&type=IMAGE", user.accessToken))
        );
        assertEquals(
            Arrays.asList(kept),
            names(get("/api/v1/media/list?ungrouped=true", user.accessToken))
        );

        // Restoring brings the list back to both files.
        assertEquals(204, call("PUT", "/api/v1/media/" + removed + "/restore", user.accessToken, null)
            .statusCode());
        assertEquals(2, names(get("/api/v1/media/list", user.accessToken)).size());
        // A limit of 101 is refused with 400.
        assertEquals(400, get("/api/v1/media/list?limit=101", user.accessToken).statusCode());

        // With permanent delete on, the same DELETE removes the media, so contains turns false.
        settingService.setBooleanValue("web_allow_permanently_delete_media", true);
        assertEquals(204, call("DELETE", "/api/v1/media/" + removed, user.accessToken, null)
            .statusCode());
        assertFalse((Boolean) json(get("/api/v1/media/" + removed + "/contains", null))
            .get("contains"));
    }

    @Test
    public void paymentRequiredOnDownload() throws Exception {
        WebSettingService settingService = bean(WebSettingService.class);
        // Users may set payment-required in this test, so the owner's update takes effect.
        settingService.setBooleanValue("web_allow_user_update_media_payment_required", true);
        SignedInUser owner = newUser();
        SignedInUser buyer = newUser();
        String name = (String) json(
            upload("/api/v1/media/add", owner.accessToken, "paid.png", png(4, 4))
        ).get("name");
        Map<String, Object> update = new HashMap<>();
        update.put("updatePaymentRequired", true);
        update.put("paymentRequired", true);
        assertEquals(204, call("PUT", "/api/v1/media/" + name, owner.accessToken, toJson(update))
            .statusCode());

        // Anonymous callers get 401 with {"authentication": "required", "source": "media"}, not
        // the payment answer.
        HttpResponse<String> anonymous = get("/api/v1/media/" + name, null);
        assertEquals(401, anonymous.statusCode());
        assertEquals("required", json(anonymous).get("authentication"));
        assertEquals("media", json(anonymous).get("source"));
        // a signed-in user is asked to pay by the validate_user_payment_required handlers
        assertEquals(402, get("/api/v1/media/" + name, buyer.accessToken).statusCode());
        // The last recorded payment check carries the buyer's id, which shows the check ran for
        // the calling user.
        assertEquals(
            buyer.id,
            ((Number) TestMediaEventHandlers.PAYMENT_CHECKS
                .get(TestMediaEventHandlers.PAYMENT_CHECKS.size() - 1)
                .get("userId")).longValue()
        );
    }

    /**
     * Asserts 200 with the body as the failure message, then collects the "name" field of each
     * item in order.
     */
    @SuppressWarnings("unchecked")
    private static List<String> names(HttpResponse<String> response) throws Exception {
        assertEquals(200, response.statusCode(), response.body());
        return ((List<Map<String, Object>>) json(response).get("items"))
            .stream()
            .map(it -> (String) it.get("name"))
            .collect(Collectors.toList());
    }
}
