/*
 * Keeps platform settings in a repository as named text values with a data type, and reads them
 * back as text, boolean, number, JSON object, string set or decrypted password; a blank or
 * unparsable value gives the caller's default. Writes go through saveValue, which inserts or
 * merges a row, and passwords are encrypted with AES-GCM under a key read from, or first written
 * to, the keys file. The scheduler drives the key reload the constructor starts, the watchers that
 * call back when a setting's update time changes, and the reloads into the in-memory cache.
 * Machine-local values live in a separate properties file that is read and rewritten whole.
 */
package org.mideto.ezyplatform.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.ezyhttp.core.codec.SingletonStringDeserializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.stream.Collectors;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.mideto.ezyplatform.concurrent.Scheduler;
import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.entity.DataType;
import org.mideto.ezyplatform.entity.Setting;
import org.mideto.ezyplatform.io.FolderProxy;
import org.mideto.ezyplatform.manager.FileSystemManager;
import org.mideto.ezyplatform.repo.SettingRepository;
import org.mideto.ezyplatform.result.UpdatedAtValueResult;
import org.mideto.ezyplatform.util.Uris;

/**
 * Reads and writes the settings stored in the database. Each value is stored as text with its data
 * type: JSON for objects and arrays, and PASSWORD values encrypted with the platform's encryption
 * key, which is the first line of settings/encryption-keys.txt under the home (made with a random
 * key when absent). Values that are read often can be cached and reloaded on the scheduler.
 */
public class MutableSettingService extends EzyLoggable implements SettingService {

    /**
     * File name of the encryption key, resolved under settings/ in the home; only its first
     * non-blank line is used as the key.
     */
    public static final String FILE_ENCRYPTION_KEYS = "encryption-keys.txt";
    public static final String FILE_LOCAL_SETTINGS = "local-settings.properties";
    /**
     * Period, in seconds, for both the key file reload and the default setting watch.
     */
    public static final int DEFAULT_WATCH_PERIOD_IN_SECONDS = 3;

    /**
     * GCM needs a fresh IV for each encryption; 12 bytes is the IV length GCM handles directly,
     * and the 128-bit tag adds 16 bytes to each cipher text.
     */
    private static final String CIPHER_ALGORITHM = "AES/GCM/NoPadding";
    private static final int CIPHER_IV_LENGTH = 12;
    private static final int CIPHER_TAG_BITS = 128;
    /**
     * A new key is 32 characters drawn from these 62 letters and digits; its text, not its raw
     * bytes, is hashed into the AES key.
     */
    private static final int ENCRYPTION_KEY_LENGTH = 32;
    private static final String ENCRYPTION_KEY_CHARACTERS =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    protected final Scheduler scheduler;
    protected final ObjectMapper objectMapper;
    protected final FileSystemManager fileSystemManager;
    protected final SettingRepository settingRepository;
    protected final DefaultEntityToModelConverter entityToModelConverter;
    protected final DefaultModelToEntityConverter modelToEntityConverter;
    protected final File encryptionKeysFile;
    protected final File localSettingsFile;
    /**
     * Null until first use or first reload; shared by the watcher thread and callers, hence
     * atomic.
     */
    protected final AtomicReference<String> encryptionKey = new AtomicReference<>();
    /**
     * Setting name to cached value; concurrent because the scheduler writes while other threads
     * read.
     */
    private final Map<String, Object> cachedValues = new ConcurrentHashMap<>();
    /**
     * Setting name to the function scheduleCacheValue applies to the stored text before caching.
     */
    private final Map<String, Function<Object, Object>> valueConverters =
        new ConcurrentHashMap<>();

    public MutableSettingService(
        Scheduler scheduler,
        ObjectMapper objectMapper,
        FileSystemManager fileSystemManager,
        SettingRepository settingRepository,
        DefaultEntityToModelConverter entityToModelConverter,
        DefaultModelToEntityConverter modelToEntityConverter
    ) {
        this.scheduler = scheduler;
        this.objectMapper = objectMapper;
        this.fileSystemManager = fileSystemManager;
        this.settingRepository = settingRepository;
        this.entityToModelConverter = entityToModelConverter;
        this.modelToEntityConverter = modelToEntityConverter;
        // Both files are resolved once here; the key file is not read until a key is needed or the
        // watcher first runs.
        this.encryptionKeysFile = fileSystemManager.concatWithEzyHome(
            Paths.get("settings", FILE_ENCRYPTION_KEYS)
        );
        this.localSettingsFile = fileSystemManager.concatWithEzyHome(
            Paths.get("settings", FILE_LOCAL_SETTINGS)
        );
        // Starts the reload task from the constructor, so the scheduler must be usable before this
        // service is built.
        watchEncryptionKeysFile();
    }

    /**
     * Reloads the encryption key when another program changed the keys file.
     */
    protected void watchEncryptionKeysFile() {
        // First run after 3 seconds, then every 3; each run rereads the file whether or not it
        // changed.
        scheduler.scheduleAtFixRate(
            () -> {
                String key = readEncryptionKey();
                // A missing file or one with only blank lines gives null, which keeps the key in
                // use rather than clearing it; a read error throws out of the task.
                if (key != null) {
                    encryptionKey.set(key);
                }
            },
            DEFAULT_WATCH_PERIOD_IN_SECONDS,
            DEFAULT_WATCH_PERIOD_IN_SECONDS,
            TimeUnit.SECONDS
        );
    }

    // ----- reading --------------------------------------------------------------------------

    @Override
    public boolean containSetting(String settingName) {
        // Checks presence only, so a row stored with a null value still counts.
        return settingRepository.containsByField("name", settingName);
    }

    @Override
    public String getTextValue(String settingName) {
        // Every typed getter below funnels into this lookup, so each call queries the repository;
        // nothing here is cached.
        Setting setting = settingRepository.findByField("name", settingName);
        return setting != null ? setting.getValue() : null;
    }

    @Override
    public String getTextValue(String settingName, String defaultValue) {
        // Only null falls back: a stored empty string is returned as is, so the format getters
        // further down can return "".
        String value = getTextValue(settingName);
        return value != null ? value : defaultValue;
    }

    @Override
    public boolean getBooleanValue(String settingName) {
        return getBooleanValue(settingName, false);
    }

    @Override
    public boolean getBooleanValue(String settingName, boolean defaultValue) {
        String value = getTextValue(settingName);
        // Blank means unset; otherwise Boolean.parseBoolean accepts only "true" in any case, so "
        // TRUE " is true and "yes" or "1" is false, never the default.
        return EzyStrings.isBlank(value) ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    @Override
    public int getIntValue(String settingName) {
        return getIntValue(settingName, 0);
    }

    @Override
    public int getIntValue(String settingName, int defaultValue) {
        String value = getTextValue(settingName);
        try {
            // Trimmed, then parsed: " 42 " gives 42, while "4.2", or "2147483648", which overflows
            // int, throws NumberFormatException and gives the default.
            return EzyStrings.isBlank(value) ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public long getLongValue(String settingName) {
        return getLongValue(settingName, 0L);
    }

    @Override
    public long getLongValue(String settingName, long defaultValue) {
        String value = getTextValue(settingName);
        try {
            // Same as the int case over the long range: "9223372036854775808" overflows and yields
            // the default.
            return EzyStrings.isBlank(value) ? defaultValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public <T> T getObjectValue(String settingName, Class<T> type) {
        return getObjectValue(settingName, type, null);
    }

    @Override
    public <T> T getObjectValue(String settingName, Class<T> type, T defaultValue) {
        String value = getTextValue(settingName);
        // Blank text skips Jackson; malformed JSON, or JSON that does not fit the type, is logged
        // at info with the exception and gives the default.
        if (EzyStrings.isBlank(value)) {
            return defaultValue;
        }
        try {
            return objectMapper.readValue(value, type);
        } catch (IOException e) {
            logger.info("setting: {} is not a json of: {}", settingName, type.getName(), e);
            return defaultValue;
        }
    }

    /**
     * A JSON array or a comma separated list; blank items are left out.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Set<String> getSetStringValue(String settingName) {
        String value = getTextValue(settingName);
        // An absent setting gives null, not an empty set, so callers must test for null.
        if (value == null) {
            return null;
        }
        return SingletonStringDeserializer.getInstance()
            .deserialize(value, Set.class, String.class);
    }

    @Override
    public String getPasswordValue(String settingName) {
        String value = getTextValue(settingName);
        // Null and blank values are returned unchanged without decrypting; any other value must
        // have been written by encryptValue under the current key, or this throws
        // IllegalArgumentException.
        return EzyStrings.isBlank(value) ? value : decryptValue(value);
    }

    public List<String> getAllDataTypes() {
        // Names of every DataType constant, in declaration order.
        return Arrays.stream(DataType.values())
            .map(DataType::toString)
            .collect(Collectors.toList());
    }

    // ----- writing --------------------------------------------------------------------------

    /**
     * Inserts the setting, or updates its value, type and update time.
     */
    protected void saveValue(String settingName, String dataType, String value) {
        // Looks up by name first: a new row is built by the converter, while an existing one keeps
        // its id and is merged, so repeated saves update the same row.
        Setting setting = settingRepository.findByField("name", settingName);
        if (setting == null) {
            setting = modelToEntityConverter.toSettingEntity(settingName, dataType, value);
        } else {
            modelToEntityConverter.mergeToSettingEntity(dataType, value, setting);
        }
        settingRepository.save(setting);
    }

    public void setTextValue(String settingName, String value) {
        saveValue(settingName, DataType.TEXT.toString(), value);
    }

    public void setUrlValue(String settingName, String value) {
        saveValue(settingName, DataType.URL.toString(), value);
    }

    public void setBooleanValue(String settingName, boolean value) {
        // Booleans and longs are stored as their String.valueOf text, which the matching getters
        // parse back.
        saveValue(settingName, DataType.BOOLEAN.toString(), String.valueOf(value));
    }

    /**
     * A null value is stored as none; it reads back as the default.
     */
    public void setIntValue(String settingName, Integer value) {
        saveValue(settingName, DataType.INTEGER.toString(), value != null ? value.toString() : null);
    }

    public void setLongValue(String settingName, long value) {
        saveValue(settingName, DataType.LONG.toString(), String.valueOf(value));
    }

    /**
     * Stored as a JSON array.
     */
    public void setArrayValue(String settingName, Collection<String> values) {
        // The converter's JSON text is what getSetStringValue and getObjectValue later parse.
        saveValue(
            settingName,
            DataType.JSON.toString(),
            modelToEntityConverter.valueToJson(values)
        );
    }

    /**
     * Stored as JSON.
     */
    public void setObjectValue(String settingName, Object value) {
        saveValue(
            settingName,
            DataType.JSON.toString(),
            modelToEntityConverter.valueToJson(value)
        );
    }

    /**
     * Stored encrypted with the platform's encryption key.
     */
    public void setPasswordValue(String settingName, String value) {
        // Blank values are stored unencrypted, so getPasswordValue can hand them back without
        // decrypting; each save of the same password stores a different text because the IV is
        // random.
        saveValue(
            settingName,
            DataType.PASSWORD.toString(),
            EzyStrings.isBlank(value) ? value : encryptValue(value)
        );
    }

    /**
     * Marks the setting updated now, so that its watchers run; a missing setting is added without
     * a value.
     */
    public void setLastUpdateTime(String settingName) {
        Setting setting = settingRepository.findByField("name", settingName);
        if (setting == null) {
            setting = modelToEntityConverter.toSettingEntity(settingName, null, null);
        } else {
            // Merging the row's own type and value back changes neither; the merge is there to
            // refresh the update time that the watchers compare.
            modelToEntityConverter.mergeToSettingEntity(
                setting.getDataType(),
                setting.getValue(),
                setting
            );
        }
        settingRepository.save(setting);
    }

    public void removeSetting(String settingName) {
        // Removing an absent name does nothing.
        Setting setting = settingRepository.findByField("name", settingName);
        if (setting != null) {
            settingRepository.delete(setting.getId());
        }
    }

    public void removeSetting(long settingId) {
        settingRepository.delete(settingId);
    }

    // ----- watching and caching -------------------------------------------------------------

    @Override
    public void watchLastUpdatedTime(String settingName, Runnable callback) {
        watchLastUpdatedTime(settingName, DEFAULT_WATCH_PERIOD_IN_SECONDS, callback);
    }

    @Override
    public void watchLastUpdatedTime(
        String settingName,
        int periodInSeconds,
        Runnable callback
    ) {
        // The baseline is taken before the first callback, so an update between these two steps is
        // still seen on the first tick.
        AtomicReference<LocalDateTime> lastUpdatedTime = new AtomicReference<>(
            getLastUpdatedTime(settingName)
        );
        // The callback runs once now on the caller's thread, so a caller can load its state
        // through the same callback it uses for changes.
        callback.run();
        scheduler.scheduleAtFixRate(
            () -> {
                LocalDateTime updatedTime = getLastUpdatedTime(settingName);
                // Objects.equals handles null, so a setting that appears, disappears or is updated
                // fires the callback on the next tick, and several updates inside one period fire
                // it once. The time is stored before the callback, so a callback that throws is
                // not retried for that update.
                if (!Objects.equals(updatedTime, lastUpdatedTime.get())) {
                    lastUpdatedTime.set(updatedTime);
                    callback.run();
                }
            },
            periodInSeconds,
            periodInSeconds,
            TimeUnit.SECONDS
        );
    }

    /**
     * The setting's update time, or null when it is absent.
     */
    public LocalDateTime getLastUpdatedTime(String settingName) {
        return UpdatedAtValueResult.updatedAtOrNull(
            settingRepository.findUpdatedAtByName(settingName)
        );
    }

    /**
     * How the stored text of the setting becomes the cached value (the text itself otherwise).
     */
    public void addValueConverter(String settingName, Function<Object, Object> converter) {
        // Replaces any earlier converter for the name; it is looked up on every reload, so one
        // added after scheduleCacheValue applies from the next reload.
        valueConverters.put(settingName, converter);
    }

    /**
     * Caches the setting's value now, then reloads it at the period.
     */
    public void scheduleCacheValue(String settingName, int periodInSeconds) {
        // An absent setting leaves the cache as it was, and so does a converter that returns null,
        // because cacheValueIfNotNull skips nulls; this task never removes a cached value.
        Runnable task = () -> {
            String value = getTextValue(settingName);
            if (value == null) {
                return;
            }
            Function<Object, Object> converter = valueConverters.get(settingName);
            cacheValueIfNotNull(
                settingName,
                converter != null ? converter.apply(value) : value
            );
        };
        // The first load runs on the caller's thread and a failure is only logged, so the caller
        // goes on, with getCachedValue returning the default until a reload succeeds.
        try {
            task.run();
        } catch (Exception e) {
            logger.warn("cache setting: {} error", settingName, e);
        }
        // Reloads start one period later; each call schedules another task, so calling twice for
        // one name reloads it twice per period.
        scheduler.scheduleAtFixRate(task, periodInSeconds, periodInSeconds, TimeUnit.SECONDS);
    }

    public void cacheValueIfNotNull(String settingName, Object value) {
        if (value != null) {
            cachedValues.put(settingName, value);
        }
    }

    public <T> T getCachedValue(String settingName) {
        return getCachedValue(settingName, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T getCachedValue(String settingName, T defaultValue) {
        // The cast is unchecked: asking for the wrong type throws ClassCastException where the
        // caller uses the result, not here.
        Object value = cachedValues.get(settingName);
        return value != null ? (T) value : defaultValue;
    }

    // ----- encryption -----------------------------------------------------------------------

    /**
     * The platform's encryption key, read from the keys file and made when the file has none.
     */
    public String getEncryptionKey() {
        // Double-checked: the lock-free read serves the common case, and the second read under the
        // lock stops two threads from both creating a key.
        String key = encryptionKey.get();
        if (key != null) {
            return key;
        }
        synchronized (encryptionKey) {
            key = encryptionKey.get();
            if (key == null) {
                key = readEncryptionKey();
                // A new key is made and written only when the file is missing or blank.
                if (key == null) {
                    key = createEncryptionKey();
                }
                encryptionKey.set(key);
            }
            return key;
        }
    }

    private String readEncryptionKey() {
        if (!encryptionKeysFile.exists()) {
            return null;
        }
        try {
            // Lines are trimmed and blank ones skipped, so a file whose lines are empty, " k1 "
            // and "k2" yields "k1".
            return Files.readAllLines(encryptionKeysFile.toPath(), StandardCharsets.UTF_8)
                .stream()
                .map(String::trim)
                .filter(it -> !it.isEmpty())
                .findFirst()
                .orElse(null);
        } catch (IOException e) {
            throw new UncheckedIOException("can not read: " + encryptionKeysFile, e);
        }
    }

    private String createEncryptionKey() {
        StringBuilder builder = new StringBuilder();
        // Each of the 32 characters is picked uniformly by SecureRandom from the 62 letters and
        // digits.
        for (int i = 0; i < ENCRYPTION_KEY_LENGTH; ++i) {
            builder.append(
                ENCRYPTION_KEY_CHARACTERS.charAt(RANDOM.nextInt(ENCRYPTION_KEY_CHARACTERS.length()))
            );
        }
        String key = builder.toString();
        FolderProxy.createNewFile(encryptionKeysFile);
        try {
            // another program may have made the key meanwhile: keep the first one
            String existingKey = readEncryptionKey();
            if (existingKey != null) {
                return existingKey;
            }
            List<String> lines = new ArrayList<>();
            lines.add(key);
            // Files.write truncates, so the file then holds only the new key; the reread just
            // before keeps an existing key from being overwritten.
            Files.write(encryptionKeysFile.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("can not write: " + encryptionKeysFile, e);
        }
        return key;
    }

    public String encryptValue(String value) {
        return encryptValue(value, getEncryptionKey());
    }

    /**
     * AES-GCM with the SHA-256 of the key; base64 of the random IV followed by the cipher text.
     */
    public String encryptValue(String value, String key) {
        try {
            // A fresh random IV for each call means equal values encrypt to different texts.
            byte[] iv = new byte[CIPHER_IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(
                Cipher.ENCRYPT_MODE,
                toSecretKey(key),
                new GCMParameterSpec(CIPHER_TAG_BITS, iv)
            );
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // The layout is the IV, then the cipher text with the 16-byte tag GCM appends: an
            // 8-byte value gives 12 + 8 + 16 = 36 bytes, which is 48 Base64 characters.
            byte[] answer = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, answer, 0, iv.length);
            System.arraycopy(encrypted, 0, answer, iv.length, encrypted.length);
            return Base64.getEncoder().encodeToString(answer);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("can not encrypt value", e);
        }
    }

    public String decryptValue(String value) {
        return decryptValue(value, getEncryptionKey());
    }

    /**
     * @throws IllegalArgumentException when the value was not encrypted with the key
     */
    public String decryptValue(String value, String key) {
        try {
            // Text that is not Base64 makes the decoder throw IllegalArgumentException, matching
            // the declared failure.
            byte[] bytes = Base64.getDecoder().decode(value);
            // Twelve bytes or fewer hold no cipher text; a full value is at least 28 bytes, the IV
            // plus the tag.
            if (bytes.length <= CIPHER_IV_LENGTH) {
                throw new IllegalArgumentException("not an encrypted value");
            }
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            // The IV is read from the first 12 bytes; a wrong key or altered bytes fail GCM's tag
            // check in doFinal, which the catch turns into IllegalArgumentException.
            cipher.init(
                Cipher.DECRYPT_MODE,
                toSecretKey(key),
                new GCMParameterSpec(CIPHER_TAG_BITS, bytes, 0, CIPHER_IV_LENGTH)
            );
            byte[] decrypted = cipher.doFinal(
                bytes,
                CIPHER_IV_LENGTH,
                bytes.length - CIPHER_IV_LENGTH
            );
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("can not decrypt value", e);
        }
    }

    private static SecretKeySpec toSecretKey(String key) throws GeneralSecurityException {
        // SHA-256 always gives 32 bytes, so any key text becomes an AES-256 key, and the same text
        // always gives the same key.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256")
            .digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(keyBytes, "AES");
    }

    // ----- settings of the programs ---------------------------------------------------------

    @Override
    public boolean isAllowSendStatisticsData() {
        // The getters in this section read the repository on each call, not the cache. Boolean
        // ones are false, and numeric ones 0, when unset or unparsable, unless a default is
        // passed.
        return getBooleanValue("allow_send_statistics_data");
    }

    @Override
    public String getWebUrl() {
        return getTextValue("web_url");
    }

    @Override
    public String resolveWebUri(String uri) {
        return Uris.resolveUrl(getWebUrl(), uri);
    }

    public String getWebsocketUrl() {
        return getTextValue("websocket_url");
    }

    public String getWebSiteName() {
        return getTextValue("web_site_name");
    }

    public boolean isWebAllowReplaceMedia() {
        return getBooleanValue("web_allow_media_replacement");
    }

    public boolean isAllowUserUpdateMediaPaymentRequired() {
        return getBooleanValue("web_allow_user_update_media_payment_required");
    }

    public Set<String> getWebAdditionalPublicMediaStatuses() {
        return getSetStringValue("web_additional_public_media_statuses");
    }

    public boolean isKeepOriginalSizeImageFile() {
        return getBooleanValue("ezyplatform_keep_original_size_image_file");
    }

    /**
     * Seven days when no value is stored.
     */
    public long getUserTokenExpiredTimeInDay() {
        // A non-numeric stored value also gives 7.
        return getLongValue("user_token_expired_in_day", 7L);
    }

    public boolean isUserAccessTokenHttpOnly() {
        return getBooleanValue("user_access_token_http_only");
    }

    public boolean isAdminAccessTokenHttpOnly() {
        return getBooleanValue("admin_access_token_http_only");
    }

    public String getWebDateFormat() {
        return getTextValue("web_date_format", "YYYY-MM-DD");
    }

    public String getWebTimeFormat() {
        return getTextValue("web_time_format", "HH:mm:ss");
    }

    public String getWebDateTimeFormat() {
        return getTextValue("web_datetime_format", "YYYY-MM-DD HH:mm:ss");
    }

    public String getWebDateMinuteFormat() {
        return getTextValue("web_date_minute_format", "YYYY-MM-DD HH:mm");
    }

    public Set<String> getAdminAdditionalPublicMediaStatuses() {
        return getSetStringValue("admin_additional_public_media_statuses");
    }

    /**
     * The media id of the application's logo, 0 when there is none.
     */
    public long getAppLogoId() {
        return getLongValue("app_logo_id");
    }

    public int getMaxDiskUsagePercentage() {
        // 0 when unset or not an integer.
        return getIntValue("max_disk_usage_percentage");
    }

    /**
     * An EnvironmentType name, or null when none is stored.
     */
    public String getEnvironmentType() {
        return getTextValue("environment_type");
    }

    /**
     * The URLs of the programs of this machine, which the local settings hold (server_admin_url,
     * server_web_url, server_websocket_url); null when not set.
     */
    public String getServerAdminUrl() {
        // Each call reads the properties file again.
        return getLocalSettingValue("server_admin_url", String.class, null);
    }

    public String getServerWebUrl() {
        return getLocalSettingValue("server_web_url", String.class, null);
    }

    public String getServerWebsocketUrl() {
        return getLocalSettingValue("server_websocket_url", String.class, null);
    }

    // ----- local settings -------------------------------------------------------------------

    /**
     * The settings of this machine only, kept in the home's settings/local-settings.properties
     * rather than in the database; empty when the file is absent.
     */
    public Map<Object, Object> getLocalSettings() {
        // Returns a new Properties on each call, so changes made to the map are not saved; use
        // saveLocalSettings for that.
        return readLocalSettings();
    }

    private Properties readLocalSettings() {
        Properties properties = new Properties();
        // A missing file yields empty properties; an unreadable one throws UncheckedIOException.
        if (localSettingsFile.exists()) {
            try (InputStream inputStream = new FileInputStream(localSettingsFile)) {
                properties.load(inputStream);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return properties;
    }

    /**
     * The local value converted to the type, or the default value when there is none.
     */
    public <T> T getLocalSettingValue(String settingName, Class<T> type, T defaultValue) {
        // Properties values are strings, so convertValue turns the text into the type, for example
        // "8080" into the Integer 8080 for Integer.class.
        Object value = getLocalSettings().get(settingName);
        return value != null ? objectMapper.convertValue(value, type) : defaultValue;
    }

    public void saveLocalSetting(String settingName, Object value) {
        // A HashMap rather than Map.of, since Map.of rejects the null value that means removal.
        Map<Object, Object> settings = new HashMap<>();
        settings.put(settingName, value);
        saveLocalSettings(settings);
    }

    /**
     * Writes the values over the stored local settings; a null value removes its key.
     */
    public synchronized void saveLocalSettings(Map<Object, Object> settings) {
        // Read, change and rewrite run under this instance's lock, so two saves through this
        // service cannot drop each other's keys, and keys not named in the map are kept. Example:
        // a=1, b=2 saved with {b: null, c: 3} leaves a=1, c=3.
        Properties properties = readLocalSettings();
        settings.forEach((key, value) -> {
            if (value == null) {
                properties.remove(key.toString());
            } else {
                // Keys and values are stored through toString, so reading back gives text.
                properties.put(key.toString(), value.toString());
            }
        });
        // Creates the settings folder when absent; the result is ignored, and a failure shows up
        // as the FileOutputStream error below.
        localSettingsFile.getParentFile().mkdirs();
        try (OutputStream outputStream = new FileOutputStream(localSettingsFile)) {
            // Properties.store writes the whole file, with a timestamp comment line and its own
            // escaping.
            properties.store(outputStream, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
