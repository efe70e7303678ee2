/*
 * Exercises the admin media HTTP API end to end against a running server and its database, posting
 * multipart uploads and JSON calls, then checking responses, the stored models read back through
 * service beans, and the files on disk. Before any test runs, six setting rows are snapshotted
 * straight from the ezy_settings table over JDBC, a fresh admin with the super admin role is
 * signed in, and the accepted types and the keep-replaced and no-permanent-delete flags are set.
 * After all tests, the snapshots are written back. The tests share the static admin, token and
 * settingService, and each creates its own media, using random names or groups where a count is
 * asserted.
 */
package org.mideto.ezyplatform.admin;

import com.sun.net.httpserver.HttpServer;
import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;
import com.tvd12.ezyhttp.core.exception.HttpForbiddenException;
import com.tvd12.ezyhttp.core.exception.HttpNotFoundException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mideto.ezyplatform.admin.fixture.TestMediaEventHandlers;
import org.mideto.ezyplatform.admin.service.AdminAdminRoleService;
import org.mideto.ezyplatform.admin.service.AdminAdminService;
import org.mideto.ezyplatform.admin.service.AdminMediaFileService;
import org.mideto.ezyplatform.admin.service.AdminMediaService;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.admin.validator.AdminMediaValidator;
import org.mideto.ezyplatform.event.MediaAddedEvent;
import org.mideto.ezyplatform.event.MediaRemovedEvent;
import org.mideto.ezyplatform.event.MediaReplacedEvent;
import org.mideto.ezyplatform.event.MediaUpdatedEvent;
import org.mideto.ezyplatform.model.AdminModel;
import org.mideto.ezyplatform.model.MediaModel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The media library, the admin's own media, the app settings the pages read and the media events,
 * for a signed-in super admin; PNG images and text files are accepted. The settings changed here
 * are put back as they were afterwards.
 */
public class AdminMediaTest extends AdminTestBase {

    /**
     * Every setting a test writes, each snapshotted in signIn and written back in restoreSettings,
     * so a test that writes another setting needs its name added here.
     */
    private static final String[] SETTINGS = {
        "admin_accepted_media_mime_types",
        "admin_allow_keeping_replaced_media",
        "admin_allow_permanently_delete_media",
        "admin_max_upload_file_size",
        "environment_type",
        "app_logo_id"
    };
    /**
     * One client serves both upload and download.
     */
    private static final HttpClient HTTP_CLIENT = HttpClient.newHttpClient();
    /**
     * Maps a setting name to its {data_type, value} pair, or to null when the row did not exist;
     * filled in signIn, read in restoreSettings.
     */
    private static final Map<String, String[]> savedSettings = new HashMap<>();

    /**
     * Created once in signIn and shared by every test; token is its access token.
     */
    private static AdminModel admin;
    private static String token;
    private static AdminSettingService settingService;

    /**
     * The snapshot loop must run before any setting is changed, or restoreSettings would write
     * back this run's values.
     */
    @BeforeAll
    public static void signIn() throws Exception {
        for (String name : SETTINGS) {
            savedSettings.put(name, readSetting(name));
        }
        admin = newAdmin(bean(AdminAdminRoleService.class).getSuperAdminRoleId());
        token = accessTokenOf(admin);
        settingService = bean(AdminSettingService.class);
        // Only PNG and plain text are accepted, which the HTML upload and the VIDEO add-from-url
        // rely on to get notAccepted.
        settingService.setAdminAcceptedMediaMimeTypes(
            new HashSet<>(Arrays.asList("image/png", "text/plain"))
        );
        // Keeping replaced media yields the one-entry replace history; with permanent delete off,
        // the library DELETE only marks media REMOVED and leaves its file.
        settingService.setBooleanValue("admin_allow_keeping_replaced_media", true);
        settingService.setBooleanValue("admin_allow_permanently_delete_media", false);
    }

    /**
     * Runs after all tests and returns the listed settings to their snapshot, whatever the tests
     * left behind.
     */
    @AfterAll
    public static void restoreSettings() throws Exception {
        try (Connection connection = connect()) {
            for (String name : SETTINGS) {
                String[] saved = savedSettings.get(name);
                PreparedStatement statement;
                // A null snapshot means the row did not exist before the run, so the row a test
                // created is deleted rather than updated to nulls.
                if (saved == null) {
                    statement = connection.prepareStatement("DELETE FROM ezy_settings WHERE name = ?");
                    statement.setString(1, name);
                } else {
                    // Both data_type and value are written back, so a test that stored a setting
                    // under a different type is also undone.
                    statement = connection.prepareStatement(
                        "UPDATE ezy_settings SET data_type = ?, value = ? WHERE name = ?"
                    );
                    statement.setString(1, saved[0]);
                    statement.setString(2, saved[1]);
                    statement.setString(3, name);
                }
                // Each statement is closed before the next is prepared; the connection closes when
                // the try block ends.
                statement.executeUpdate();
                statement.close();
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mediaLibraryWithAnImageAndATextFile() throws Exception {
        // A random group, "g" plus eight hex characters, keeps the list query to these two
        // uploads, so the count of 2 holds however much media other tests or runs added.
        String group = "g" + UUID.randomUUID().toString().substring(0, 8);
        // 40x40 random pixels compress poorly, which leaves the later reduce step room to shrink
        // the file.
        byte[] image = png(40, 40);
        // The part is sent as application/octet-stream, so the asserted image/png and text/plain
        // come from the server's own detection, here with an upper-case extension.
        Map<String, Object> imageMedia = json(upload("/api/v1/media/add", token, "Photo.PNG", image));
        Map<String, Object> textMedia = json(upload("/api/v1/media/add", token, "notes.txt", text(300)));
        assertEquals("image/png", imageMedia.get("mimeType"));
        assertEquals("text/plain", textMedia.get("mimeType"));
        long imageId = ((Number) imageMedia.get("id")).longValue();
        long textId = ((Number) textMedia.get("id")).longValue();
        // The server assigns the stored name; the download, contains and replace-by-name paths use
        // it, not the file name that was sent.
        String imageName = (String) imageMedia.get("name");
        String textName = (String) textMedia.get("name");
        // The file service resolves where the upload was written, and the file must exist there.
        assertTrue(mediaFile(imageId).isFile());
        assertEquals("FILE", media(textId).getTypeText());

        // information, details and the list
        for (long id : new long[] {imageId, textId}) {
            // Each update returns 204 with no body; the title "t" plus the id lets the details
            // call check that the right media was updated.
            assertEquals(204, call("PUT", "/api/v1/media/" + id, token,
                "{\"title\":\"t" + id + "\",\"groupName\":\"" + group + "\"}").statusCode());
        }
        Map<String, Object> details = json(get("/api/v1/media/" + textId + "/details", token));
        assertEquals("t" + textId, details.get("title"));
        // The details embed the owner as a nested map, which must be the signed-in admin.
        assertEquals(admin.getUsername(), ((Map<String, Object>) details.get("ownerAdmin")).get("username"));
        List<Map<String, Object>> items = (List<Map<String, Object>>)
            json(get("/api/v1/media/list?groupName=" + group, token)).get("items");
        assertEquals(2, items.size());
        // Compared as sets because the list order is not asserted.
        assertEquals(
            new HashSet<>(Arrays.asList(imageName, textName)),
            new HashSet<>(Arrays.asList(items.get(0).get("name"), items.get(1).get("name")))
        );

        // download, contains
        assertArrayEquals(image, download("/api/v1/media/" + imageName, token).body());
        // contains answers 200 with a boolean; prefixing "no-" gives a name no media has.
        assertEquals(true, json(get("/api/v1/media/" + textName + "/contains", token)).get("contains"));
        assertEquals(false, json(get("/api/v1/media/no-" + textName + "/contains", token)).get("contains"));
        // The public lookup of an unknown name answers 404 with the error under the field "media".
        HttpResponse<String> unknown = get("/api/v1/media/no-" + textName + "/public", token);
        assertEquals(404, unknown.statusCode());
        assertEquals("notFound", json(unknown).get("media"));

        // replace by id and by name; the replaced image is kept in the history
        byte[] secondImage = png(50, 50);
        // Replacing keeps the stored name, which is why the download by imageName below returns
        // the new bytes.
        assertEquals(200, upload("/api/v1/media/" + imageId + "/replace", token, "b.png", secondImage).statusCode());
        byte[] secondText = text(200);
        assertEquals(200, upload("/api/v1/media/" + textName + "/replace-by-name", token, "b.txt", secondText)
            .statusCode());
        assertArrayEquals(secondImage, download("/api/v1/media/" + imageName, token).body());
        assertArrayEquals(secondText, download("/api/v1/media/" + textName, token).body());
        // The replace also updates the stored size, not only the file.
        assertEquals(secondText.length, media(textId).getFileSize());
        // Exactly one entry, since keeping replaced media is switched on; its fileName is resolved
        // in the same directory as the current file.
        List<Map<String, Object>> history = (List<Map<String, Object>>)
            json(get("/api/v1/media/" + imageId + "/replace-history", token)).get("items");
        assertEquals(1, history.size());
        assertTrue(new File(mediaFile(imageId).getParentFile(), (String) history.get(0).get("fileName")).isFile());

        // reduce: the image gets smaller, the text file stays
        Map<String, Object> reduced = json(call("POST", "/api/v1/media/" + imageId + "/reduce-file-size", token,
            "{\"expectedFileSize\": 500}"));
        // With a 500-byte target, the new size must be below the replaced image and match both the
        // file length on disk and the model, so the stored file is rewritten in place.
        long reducedSize = ((Number) reduced.get("reducedFileSize")).longValue();
        assertTrue(reducedSize < secondImage.length, reduced.toString());
        assertEquals(reducedSize, mediaFile(imageId).length());
        assertEquals(reducedSize, media(imageId).getFileSize());
        Map<String, Object> sameText = json(call("POST", "/api/v1/media/" + textName + "/reduce-file-size-by-name",
            token, "{\"expectedFileSize\": 10}"));
        // A text file is not shrunk even with a 10-byte target: original and reduced sizes are
        // equal.
        assertEquals(sameText.get("originalFileSize"), sameText.get("reducedFileSize"));

        // public and not public
        assertEquals(204, call("PUT", "/api/v1/media/" + textName + "/unpublic", token, null).statusCode());
        // After unpublic, the public lookup still answers with a body, now with publicMedia false.
        assertEquals(false, json(get("/api/v1/media/" + textName + "/public", token)).get("publicMedia"));
        assertEquals(204, call("PUT", "/api/v1/media/" + textName + "/public", token, null).statusCode());
        assertTrue(media(textId).isPublicMedia());

        // delete (marked removed, as the setting says) and restore
        assertEquals(204, call("DELETE", "/api/v1/media/" + textId, token, null).statusCode());
        // Status turns REMOVED while the file stays on disk, because permanent deletion is
        // switched off.
        assertEquals("REMOVED", media(textId).getStatus());
        assertTrue(mediaFile(textId).isFile());
        // The group list drops to one item, so removed media are left out of the list.
        assertEquals(1, ((List<?>) json(get("/api/v1/media/list?groupName=" + group, token)).get("items")).size());
        assertEquals(204, call("PUT", "/api/v1/media/" + textId + "/restore", token, null).statusCode());
        assertEquals("ADDED", media(textId).getStatus());

        // a type the setting does not accept
        HttpResponse<String> refused = upload("/api/v1/media/add", token, "page.html",
            "<html><body>x</body></html>".getBytes(StandardCharsets.UTF_8));
        // HTML is not among the accepted types, so the upload answers 400 with mimeType
        // notAccepted.
        assertEquals(400, refused.statusCode());
        assertEquals("notAccepted", json(refused).get("mimeType"));
    }

    @Test
    public void addFromAUrlServedHere() throws Exception {
        byte[] image = png(10, 10);
        // Port 0 lets the OS choose a free loopback port, read back from getAddress to build the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves the PNG with a fixed Content-Length at this one path; any other path gets the
        // HttpServer's default 404.
        server.createContext("/files/logo.png", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        // The server is stopped in the finally block even when an assertion fails.
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/logo.png";
            // Stores a 1.5-minute duration along with the fetched file; the response body is used
            // as the failure message.
            HttpResponse<String> added = call("POST", "/api/v1/media/add-from-url", token,
                "{\"url\":\"" + url + "\",\"saveDuration\":true,\"durationInMinutes\":1.5}");
            assertEquals(200, added.statusCode(), added.body());
            long id = ((Number) json(added).get("id")).longValue();
            // The original name comes from the last URL path segment, and the URL itself is kept
            // on the media.
            assertEquals("logo.png", media(id).getOriginalName());
            assertEquals(url, media(id).getUrl());
            // Compared through toString, so the check does not depend on which numeric type the
            // JSON parser gives 1.5.
            assertEquals("1.5", json(get("/api/v1/media/" + id + "/details", token)).get("durationInMinutes").toString());
            assertArrayEquals(image, download("/api/v1/media/" + media(id).getName(), token).body());

            // Claiming VIDEO for content served as a PNG is refused with mimeType notAccepted.
            HttpResponse<String> wrongType = call("POST", "/api/v1/media/add-from-url", token,
                "{\"url\":\"" + url + "\",\"type\":\"VIDEO\"}");
            assertEquals("notAccepted", json(wrongType).get("mimeType"));
            // The /missing/ path has no handler, so the fetch fails and the API answers 400 with
            // url invalid.
            HttpResponse<String> missing = call("POST", "/api/v1/media/add-from-url", token,
                "{\"url\":\"" + url.replace("/files/", "/missing/") + "\"}");
            assertEquals(400, missing.statusCode());
            assertEquals("invalid", json(missing).get("url"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ownMediaAndAvatar() throws Exception {
        // One image and one text file owned by the shared admin, used through the /me endpoints.
        long imageId = ((Number) json(upload("/api/v1/media/add", token, "me.png", png(30, 30))).get("id")).longValue();
        long textId = ((Number) json(upload("/api/v1/media/add", token, "me.txt", text(100))).get("id")).longValue();
        String textName = media(textId).getName();

        // The owner's own endpoints update and read the media by id, like the library ones.
        assertEquals(204, call("PUT", "/api/v1/me/media/" + textId, token, "{\"title\":\"mine\"}").statusCode());
        assertEquals("mine", json(get("/api/v1/me/media/" + textId + "/details", token)).get("title"));
        byte[] secondText = text(120);
        // Replacing through /me keeps the stored name, so the download by textName returns
        // secondText, and adds one history entry.
        assertEquals(200, upload("/api/v1/me/media/" + textId + "/replace", token, "x.txt", secondText).statusCode());
        assertArrayEquals(secondText, download("/api/v1/me/media/" + textName, token).body());
        assertEquals(1, ((List<?>) json(get("/api/v1/me/media/" + textId + "/replace-history", token))
            .get("items")).size());
        // A 30x30 random-pixel image with a 300-byte target must shrink.
        Map<String, Object> reduced = json(call("POST", "/api/v1/me/media/" + imageId + "/reduce-file-size", token,
            "{\"expectedFileSize\": 300}"));
        assertTrue(((Number) reduced.get("reducedFileSize")).longValue()
            < ((Number) reduced.get("originalFileSize")).longValue(), reduced.toString());
        // Only presence is checked, since this list also holds media that other tests uploaded for
        // the same admin.
        List<Map<String, Object>> mine = (List<Map<String, Object>>)
            json(get("/api/v1/me/media/list?limit=100", token)).get("items");
        assertTrue(mine.stream().anyMatch(it -> textName.equals(it.get("name"))));

        // marked removed by the library, restored by the owner; deleted by the owner for good
        assertEquals(204, call("DELETE", "/api/v1/media/" + textId, token, null).statusCode());
        // The owner can restore media that the library DELETE marked removed.
        assertEquals(204, call("PUT", "/api/v1/me/media/" + textId + "/restore", token, null).statusCode());
        assertEquals("ADDED", media(textId).getStatus());
        // The path is taken before deletion because mediaFile needs the model, which is gone
        // afterwards.
        File textFile = mediaFile(textId);
        // The owner's DELETE removes the model and the file even though the library setting
        // forbids permanent deletion.
        assertEquals(204, call("DELETE", "/api/v1/me/media/" + textId, token, null).statusCode());
        assertNull(media(textId));
        assertFalse(textFile.isFile());

        // another admin's media, an unknown name
        String otherToken = accessTokenOf(newAdmin());
        // A second admin reading the first admin's media is refused with 403 and media notOwner.
        HttpResponse<String> notOwner = get("/api/v1/me/media/" + imageId + "/details", otherToken);
        assertEquals(403, notOwner.statusCode());
        assertEquals("notOwner", json(notOwner).get("media"));
        assertEquals(403, call("DELETE", "/api/v1/me/media/" + imageId, otherToken, null).statusCode());
        assertEquals(403, call("PUT", "/api/v1/me/media/" + imageId, otherToken, "{}").statusCode());
        // An unknown name read through /me gives media notFound.
        assertEquals("notFound", json(get("/api/v1/me/media/no-such-name", otherToken)).get("media"));

        // avatar and cover image
        assertEquals(204, call("PUT", "/api/v1/admins/me/update-avatar", token,
            "{\"avatarId\":" + imageId + "}").statusCode());
        assertEquals(204, call("PUT", "/api/v1/admins/me/update-cover-image", token,
            "{\"coverImageId\":" + imageId + "}").statusCode());
        // Read again through the service because the static admin was loaded before the update.
        AdminModel updated = bean(AdminAdminService.class).getAdminById(admin.getId());
        assertEquals(imageId, updated.getAvatarImageId());
        assertEquals(imageId, updated.getCoverImageId());
        // An avatar id of 0 is refused with 400.
        assertEquals(400, call("PUT", "/api/v1/admins/me/update-avatar", token, "{\"avatarId\":0}").statusCode());
    }

    @Test
    public void appSettingsTheUiReads() throws Exception {
        // The text setting is returned as the raw response body, not as JSON.
        settingService.setTextValue("environment_type", "STAGING");
        assertEquals("STAGING", get("/api/v1/settings/environment-type", token).body());
        // A logo id of 0 makes the logo download answer 404.
        settingService.setLongValue("app_logo_id", 0L);
        assertEquals("0", get("/api/v1/settings/app-logo-id", token).body());
        assertEquals(404, download("/api/v1/settings/app-logo", token).statusCode());

        byte[] logo = png(12, 12);
        long logoId = ((Number) json(upload("/api/v1/media/add", token, "logo.png", logo)).get("id")).longValue();
        settingService.setLongValue("app_logo_id", logoId);
        assertEquals(String.valueOf(logoId), get("/api/v1/settings/app-logo-id", token).body());
        // any signed-in admin reads the logo, whoever owns it
        HttpResponse<byte[]> read = download("/api/v1/settings/app-logo", accessTokenOf(newAdmin()));
        // A second admin who does not own the logo still reads its exact bytes.
        assertEquals(200, read.statusCode());
        assertArrayEquals(logo, read.body());
        // Without a token the download sends no header and gets 401.
        assertEquals(401, download("/api/v1/settings/app-logo", null).statusCode());
    }

    @Test
    public void mediaEventsAndThePage() throws Exception {
        // EVENTS is a static list shared across tests; clearing it first leaves only this test's
        // events.
        TestMediaEventHandlers.EVENTS.clear();
        long id = ((Number) json(upload("/api/v1/media/add", token, "e.png", png(5, 5))).get("id")).longValue();
        // The responses are not checked here; the four events, one per call in call order, stand
        // for them.
        upload("/api/v1/media/" + id + "/replace", token, "f.png", png(6, 6));
        call("PUT", "/api/v1/media/" + id, token, "{\"title\":\"events\"}");
        call("DELETE", "/api/v1/media/" + id, token, null);
        List<Object> events = TestMediaEventHandlers.EVENTS;
        // The event list is printed as the message when the count differs.
        assertEquals(4, events.size(), events.toString());
        assertEquals(admin.getId(), ((MediaAddedEvent) events.get(0)).getByAdminId());
        assertEquals(id, ((MediaReplacedEvent) events.get(1)).getMedia().getId());
        assertEquals("events", ((MediaUpdatedEvent) events.get(2)).getMedia().getTitle());
        assertEquals(admin.getId(), ((MediaRemovedEvent) events.get(3)).getByAdminId());

        // The media page renders the add form and echoes the keyword into an input value.
        HttpResponse<String> page = get("/media?keyword=abc", token);
        assertEquals(200, page.statusCode(), page.body());
        assertTrue(page.body().contains("action=\"/api/v1/media/add\""), page.body());
        assertTrue(page.body().contains("value=\"abc\""), page.body());
        // Setting the fixture's template changes what the page renders, so the add form is no
        // longer there; it is reset in finally so other tests see the default page.
        TestMediaEventHandlers.template = "guides/index";
        try {
            HttpResponse<String> named = get("/media", token);
            assertEquals(200, named.statusCode());
            assertFalse(named.body().contains("action=\"/api/v1/media/add\""), named.body());
        } finally {
            TestMediaEventHandlers.template = null;
        }
        // An admin without the super admin role gets 403 on the library list.
        assertEquals(403, get("/api/v1/media/list", accessTokenOf(newAdmin())).statusCode());
    }

    @Test
    public void validatorBranches() {
        AdminMediaValidator validator = bean(AdminMediaValidator.class);
        // Added straight through the service, with a random name and no upload or file, to drive
        // the validator without HTTP.
        MediaModel media = bean(AdminMediaService.class).addMedia(MediaModel.builder()
            .name("v" + UUID.randomUUID().toString().replace("-", "") + ".png")
            .typeText("IMAGE")
            .mimeType("image/png")
            .ownerAdminId(admin.getId())
            .status("ADDED")
            .build());
        // The owner passes the id check, the name check and the id lookup, with no exception.
        validator.validateOwnerAdminMedia(admin.getId(), media.getId());
        validator.validateAdminMedia(admin.getId(), media.getName());
        assertEquals(media.getName(), validator.validateMediaId(media.getId()).getName());
        // An id one above the owner's stands for another admin and is refused with 403, both by id
        // and by name.
        assertThrows(HttpForbiddenException.class,
            () -> validator.validateOwnerAdminMedia(admin.getId() + 1, media.getId()));
        assertThrows(HttpForbiddenException.class,
            () -> validator.validateAdminMedia(admin.getId() + 1, media.getName()));
        // A -1 id and an unknown name are not found, in both the long and the String overloads.
        assertThrows(HttpNotFoundException.class, () -> validator.validateAdminMedia(admin.getId(), -1L));
        assertThrows(HttpNotFoundException.class, () -> validator.validateAdminMedia(admin.getId(), "no-such"));
        assertThrows(HttpNotFoundException.class, () -> validator.validateMediaId(-1L));

        // the admin's upload limits: types, avatars, sizes
        validator.validateMediaFile(admin.getId(), "text/plain", 100, false);
        // The same 100-byte text file is refused once the last argument is true, so that flag
        // narrows the accepted types.
        assertThrows(HttpBadRequestException.class,
            () -> validator.validateMediaFile(admin.getId(), "text/plain", 100, true));
        // GIF is not in the accepted set.
        assertThrows(HttpBadRequestException.class,
            () -> validator.validateMediaFile(admin.getId(), "image/gif", 100, false));
        // With the limit at 1KB, a 2000-byte file is refused; the setting is written back in
        // restoreSettings because it is listed in SETTINGS.
        settingService.setTextValue("admin_max_upload_file_size", "1KB");
        assertThrows(HttpBadRequestException.class,
            () -> validator.validateMediaFile(admin.getId(), "text/plain", 2000, false));
    }

    /**
     * Reads the current model by id; after a permanent delete this gives null, which
     * ownMediaAndAvatar asserts.
     */
    private static MediaModel media(long id) {
        return bean(AdminMediaService.class).getMediaById(id);
    }

    /**
     * Absolute path of the media's file as resolved by the file service; needs an existing model.
     */
    private static File mediaFile(long id) {
        return bean(AdminMediaFileService.class).getMediaFilePath(media(id)).getAbsoluteFile();
    }

    /**
     * The seed depends on the size, so one size always gives the same bytes; 40x40 uses seed
     * 40*31+40 = 1280.
     */
    private static byte[] png(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(width * 31L + height);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // TYPE_INT_RGB ignores the top byte of each random int, so every pixel is opaque
                // noise that PNG compresses poorly.
                image.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Appends "line of notes N" and a newline, N being the current length, then cuts to exactly
     * length characters; text(20) builds 16, then 33 characters and keeps 20. All ASCII, so the
     * byte count equals length, and text(0) gives an empty array.
     */
    private static byte[] text(int length) {
        StringBuilder builder = new StringBuilder();
        while (builder.length() < length) {
            builder.append("line of notes ").append(builder.length()).append('\n');
        }
        return builder.substring(0, length).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Posts the bytes as the multipart part "file".
     */
    private static HttpResponse<String> upload(
        String path,
        String accessToken,
        String fileName,
        byte[] content
    ) throws Exception {
        // A random boundary keeps the delimiter from matching the file bytes.
        String boundary = "----admin-test-" + UUID.randomUUID();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Opening delimiter, then the part headers: form field "file", the given file name and a
        // generic content type.
        body.write(("--" + boundary + "\r\n"
            + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
            + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(content);
        // The CRLF ends the content before the closing delimiter, which carries the trailing "--".
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpResponse<String> response = HTTP_CLIENT.send(
            HttpRequest.newBuilder(uri(path))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .header("adminAccessToken", accessToken)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()))
                .build(),
            HttpResponse.BodyHandlers.ofString()
        );
        return response;
    }

    /**
     * A null token omits the header, which the 401 check uses; the body is kept as bytes for exact
     * comparison.
     */
    private static HttpResponse<byte[]> download(String path, String accessToken) throws Exception {
        HttpRequest.Builder builder = HttpRequest.newBuilder(uri(path));
        if (accessToken != null) {
            builder.header("adminAccessToken", accessToken);
        }
        return HTTP_CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    /**
     * Connection details come from the TEST_DB_URL, TEST_DB_USERNAME and TEST_DB_PASSWORD
     * environment variables, for the same ezy_settings table the server reads.
     */
    private static Connection connect() throws Exception {
        return DriverManager.getConnection(
            System.getenv("TEST_DB_URL"),
            System.getenv("TEST_DB_USERNAME"),
            System.getenv("TEST_DB_PASSWORD")
        );
    }

    /**
     * The data type and value of the setting, or null when there is none.
     */
    private static String[] readSetting(String name) throws Exception {
        try (Connection connection = connect();
             PreparedStatement statement = connection.prepareStatement(
                 "SELECT data_type, value FROM ezy_settings WHERE name = ?"
             )) {
            statement.setString(1, name);
            try (ResultSet resultSet = statement.executeQuery()) {
                // Only the first matching row is read; no row gives null, which restoreSettings
                // takes as "delete".
                return resultSet.next()
                    ? new String[] {resultSet.getString(1), resultSet.getString(2)}
                    : null;
            }
        }
    }
}
