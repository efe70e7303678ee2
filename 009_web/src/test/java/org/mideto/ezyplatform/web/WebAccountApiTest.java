/*
 * Drives the account HTTP routes as a real client. Each test creates fresh users, calls routes
 * with their access tokens, and checks status codes, JSON bodies and, through beans taken from the
 * running app, what was stored. Letters, notifications and media are written straight into the
 * repositories by the private helpers, so these tests don't go through any sending route. The
 * exact counts asserted rely on each test making its own users.
 */
package org.mideto.ezyplatform.web;

import java.net.http.HttpResponse;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.mideto.ezyplatform.entity.Letter;
import org.mideto.ezyplatform.entity.LetterReceiver;
import org.mideto.ezyplatform.entity.Media;
import org.mideto.ezyplatform.entity.MediaStatus;
import org.mideto.ezyplatform.entity.Notification;
import org.mideto.ezyplatform.entity.NotificationReceiver;
import org.mideto.ezyplatform.model.UserModel;
import org.mideto.ezyplatform.web.manager.WebPasswordManager;
import org.mideto.ezyplatform.web.repo.WebLetterReceiverRepository;
import org.mideto.ezyplatform.web.repo.WebLetterRepository;
import org.mideto.ezyplatform.web.repo.WebMediaRepository;
import org.mideto.ezyplatform.web.repo.WebNotificationReceiverRepository;
import org.mideto.ezyplatform.web.repo.WebNotificationRepository;
import org.mideto.ezyplatform.web.service.WebUserService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The signed-in user's account, letters and notifications.
 */
public class WebAccountApiTest extends WebTestBase {

    /**
     * One media row serves as both the avatar and the cover image. The update routes take the id
     * of a media the caller owns, and another user's media is refused with 400.
     */
    @Test
    public void updateAvatarAndCoverImage() throws Exception {
        SignedInUser user = newUser();
        SignedInUser other = newUser();
        // The media rows are saved directly, so their owner id is the only link between each user
        // and the image.
        long avatarId = newMedia(user.id);
        long otherMediaId = newMedia(other.id);
        assertEquals(204, call(
            "PUT", "/api/v1/account/update-avatar", user.accessToken,
            toJson(Collections.singletonMap("avatarId", avatarId))
        ).statusCode());
        assertEquals(204, call(
            "PUT", "/api/v1/account/update-cover-image", user.accessToken,
            toJson(Collections.singletonMap("coverImageId", avatarId))
        ).statusCode());
        // The result is read back through the service, not a route, so the check covers what was
        // stored.
        UserModel updated = bean(WebUserService.class).getUserById(user.id);
        assertEquals(avatarId, updated.getAvatarImageId());
        assertEquals(avatarId, updated.getCoverImageId());
        // someone else's media can not be the avatar
        assertEquals(400, call(
            "PUT", "/api/v1/account/update-avatar", user.accessToken,
            toJson(Collections.singletonMap("avatarId", otherMediaId))
        ).statusCode());
    }

    @Test
    public void updatePassword() throws Exception {
        SignedInUser user = newUser();
        Map<String, String> wrongOld = new HashMap<>();
        wrongOld.put("oldPassword", "wrong-password");
        wrongOld.put("newPassword", "new-secret-456");
        // A wrong old password is refused with 400 and an error map naming the field, {"password":
        // "incorrect"}.
        HttpResponse<String> refused = call(
            "PUT", "/api/v1/account/update-password", user.accessToken, toJson(wrongOld)
        );
        assertEquals(400, refused.statusCode());
        assertEquals("incorrect", json(refused).get("password"));

        Map<String, String> request = new HashMap<>();
        request.put("oldPassword", PASSWORD);
        request.put("newPassword", "new-secret-456");
        assertEquals(204, call(
            "PUT", "/api/v1/account/update-password", user.accessToken, toJson(request)
        ).statusCode());
        // The stored password is checked through the password manager's match, not by equals.
        assertTrue(bean(WebPasswordManager.class).isMatchingPassword(
            "new-secret-456",
            bean(WebUserService.class).getUserById(user.id).getPassword()
        ));
    }

    @Test
    public void updateProfile() throws Exception {
        SignedInUser user = newUser();
        Map<String, String> request = new HashMap<>();
        request.put("displayName", "New Name");
        request.put("email", user.username + "@example.org");
        // The phone number is made distinct per user, so a user with id 42 gets "+84 900000042".
        String phone = "+84 " + (900000000L + user.id);
        request.put("phone", phone);
        request.put("website", "https://example.org/me");
        assertEquals(204, call(
            "PUT", "/api/v1/account/update", user.accessToken, toJson(request)
        ).statusCode());
        UserModel updated = bean(WebUserService.class).getUserById(user.id);
        assertEquals("New Name", updated.getDisplayName());
        assertEquals(user.username + "@example.org", updated.getEmail());
        assertEquals(phone, updated.getPhone());
        assertEquals("https://example.org/me", updated.getUrl());

        // The request is reused with only the email broken, so the 400 can be pinned on that field
        // alone.
        request.put("email", "not-an-email");
        HttpResponse<String> refused = call(
            "PUT", "/api/v1/account/update", user.accessToken, toJson(request)
        );
        assertEquals(400, refused.statusCode());
        assertEquals("invalid", json(refused).get("email"));
    }

    @Test
    public void accountNeedsSignedInUser() throws Exception {
        // A missing token and an unknown token both give 401, for GET and for PUT alike.
        assertEquals(401, get("/api/v1/account/letters/count", null).statusCode());
        assertEquals(401, get("/api/v1/account/letters/count", "not-a-token").statusCode());
        assertEquals(401, call(
            "PUT", "/api/v1/account/update", null, "{\"displayName\":\"x\"}"
        ).statusCode());
        assertEquals(401, get("/api/v1/account/notifications", null).statusCode());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void letters() throws Exception {
        SignedInUser sender = newUser();
        SignedInUser user = newUser();
        // The letters are created in this order, so the newest is "third", and the list is
        // expected newest first.
        long first = newLetter(sender.id, user.id, "first");
        long second = newLetter(sender.id, user.id, "second");
        long third = newLetter(sender.id, user.id, "third");

        // The count route reports unread letters, so it falls as letters are read. The list's own
        // count, checked at the end, still includes read ones.
        assertEquals(3, countOf(get("/api/v1/account/letters/count", user.accessToken)));
        HttpResponse<String> page = get("/api/v1/account/letters?limit=2", user.accessToken);
        assertEquals(200, page.statusCode());
        List<Map<String, Object>> items = (List<Map<String, Object>>) json(page).get("items");
        assertEquals(Arrays.asList("third", "second"), Arrays.asList(
            items.get(0).get("title"), items.get(1).get("title")
        ));
        assertEquals(
            sender.username,
            ((Map<String, Object>) items.get(0).get("fromUser")).get("username")
        );
        // The next token from the first page leads to what is left. With limit 2 and three
        // letters, that is "first".
        String nextPageToken = (String) ((Map<String, Object>) json(page).get("pageToken"))
            .get("next");
        List<Map<String, Object>> nextItems = (List<Map<String, Object>>) json(get(
            "/api/v1/account/letters?limit=2&nextPageToken=" + nextPageToken,
            user.accessToken
        )).get("items");
        assertEquals("first", nextItems.get(0).get("title"));

        // Marking one letter read takes the unread count from 3 to 2.
        assertEquals(204, call(
            "POST", "/api/v1/account/letters/" + first + "/read", user.accessToken, null
        ).statusCode());
        assertEquals(2, countOf(get("/api/v1/account/letters/count", user.accessToken)));
        // The bulk read takes a JSON list of letter ids, and the two remaining unread letters
        // bring the count to 0.
        assertEquals(204, call(
            "POST", "/api/v1/account/letters/read", user.accessToken,
            toJson(Collections.singletonMap("letterIds", Arrays.asList(second, third)))
        ).statusCode());
        assertEquals(0, countOf(get("/api/v1/account/letters/count", user.accessToken)));
        // a letter sent to someone else
        assertEquals(404, call(
            "POST", "/api/v1/account/letters/" + first + "/read", sender.accessToken, null
        ).statusCode());

        // The ids to delete are comma-joined in the query, so deleting two of three letters leaves
        // one.
        assertEquals(204, call(
            "DELETE", "/api/v1/account/letters?ids=" + first + "," + second, user.accessToken, null
        ).statusCode());
        // This is the list route's count, not the unread count. All letters are read by now, yet
        // the one left over is still counted.
        assertEquals(1L, ((Number) json(get(
            "/api/v1/account/letters", user.accessToken
        )).get("count")).longValue());
        // a bad page size
        assertEquals(400, get("/api/v1/account/letters?limit=1000", user.accessToken).statusCode());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void notifications() throws Exception {
        // The user is fresh, so only the three notifications below belong to them.
        SignedInUser user = newUser();
        // Only the first id is kept, because its stored readAt is checked after the read-all call.
        long first = newNotification(user.id, "first");
        newNotification(user.id, "second");
        newNotification(user.id, "third");

        assertEquals(3, countOf(get("/api/v1/account/notifications/count", user.accessToken)));
        // No limit is given here, and all three come back in one page, newest first.
        HttpResponse<String> page = get("/api/v1/account/notifications", user.accessToken);
        assertEquals(200, page.statusCode());
        List<Map<String, Object>> items = (List<Map<String, Object>>) json(page).get("items");
        assertEquals(3, items.size());
        assertEquals("third", items.get(0).get("title"));
        assertEquals(user.id, ((Number) items.get(0).get("toUserId")).longValue());

        assertEquals(204, call(
            "POST", "/api/v1/account/notifications/" + first + "/read", user.accessToken, null
        ).statusCode());
        assertEquals(2, countOf(get("/api/v1/account/notifications/count", user.accessToken)));
        // Read-all takes no body and clears every unread notification of the user.
        assertEquals(204, call(
            "POST", "/api/v1/account/notifications/read", user.accessToken, null
        ).statusCode());
        assertEquals(0, countOf(get("/api/v1/account/notifications/count", user.accessToken)));
        // Read state lives on the receiver row, so the check looks up the row for this
        // notification and user.
        assertNotNull(bean(WebNotificationReceiverRepository.class)
            .findByNotificationIdAndToUserId(first, user.id)
            .getReadAt());
        // A limit of 0 is refused with 400, as the oversized limit is in the letters test.
        assertEquals(
            400,
            get("/api/v1/account/notifications?limit=0", user.accessToken).statusCode()
        );
    }

    /**
     * Asserts 200 first, with the body as the failure message, then reads "count" as a long
     * whatever number type JSON parsing produced.
     */
    private static long countOf(HttpResponse<String> response) throws Exception {
        assertEquals(200, response.statusCode(), response.body());
        return ((Number) json(response).get("count")).longValue();
    }

    /**
     * Writes a media row straight to the repository. System.nanoTime() in the name keeps repeated
     * calls from colliding, and the id is read after save has filled it in.
     */
    private static long newMedia(long ownerUserId) {
        Media media = new Media();
        media.setName("m" + System.nanoTime() + ".png");
        media.setOriginalName("picture.png");
        media.setType("IMAGE");
        media.setMimeType("image/png");
        media.setOwnerUserId(ownerUserId);
        media.setStatus(MediaStatus.ADDED.toString());
        media.setCreatedAt(LocalDateTime.now());
        media.setUpdatedAt(LocalDateTime.now());
        bean(WebMediaRepository.class).save(media);
        return media.getId();
    }

    /**
     * The letter is saved first so its id exists for the receiver row, which links it to the
     * recipient.
     */
    private static long newLetter(long fromUserId, long toUserId, String title) {
        LocalDateTime now = LocalDateTime.now();
        Letter letter = new Letter();
        letter.setType("MESSAGE");
        letter.setTitle(title);
        letter.setContent("content of " + title);
        letter.setContentType("TEXT");
        letter.setFromUserId(fromUserId);
        letter.setStatus("SENT");
        letter.setCreatedAt(now);
        letter.setUpdatedAt(now);
        bean(WebLetterRepository.class).save(letter);
        LetterReceiver receiver = new LetterReceiver();
        receiver.setLetterId(letter.getId());
        receiver.setToUserId(toUserId);
        receiver.setStatus("RECEIVED");
        receiver.setSentAt(now);
        bean(WebLetterReceiverRepository.class).save(receiver);
        // A null readAt is what lets the letter count as unread in the tests above.
        assertNull(receiver.getReadAt());
        return letter.getId();
    }

    /**
     * Follows the same two-row pattern as newLetter, but sets no sender.
     */
    private static long newNotification(long toUserId, String title) {
        LocalDateTime now = LocalDateTime.now();
        Notification notification = new Notification();
        notification.setType("INFO");
        notification.setTitle(title);
        notification.setContent("content of " + title);
        notification.setContentType("TEXT");
        notification.setStatus("SENT");
        notification.setCreatedAt(now);
        notification.setUpdatedAt(now);
        bean(WebNotificationRepository.class).save(notification);
        NotificationReceiver receiver = new NotificationReceiver();
        receiver.setNotificationId(notification.getId());
        receiver.setToUserId(toUserId);
        receiver.setStatus("RECEIVED");
        receiver.setSentAt(now);
        bean(WebNotificationReceiverRepository.class).save(receiver);
        return notification.getId();
    }
}
