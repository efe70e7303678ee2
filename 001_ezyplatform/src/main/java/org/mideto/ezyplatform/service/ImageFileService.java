package org.mideto.ezyplatform.service;

import com.tvd12.ezyhttp.core.util.FileSizes;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import javax.imageio.ImageIO;

import org.mideto.ezyplatform.entity.MediaType;
import org.mideto.ezyplatform.media.MediaFileSizeReductionArguments;

/**
 * Shared base of the programs' image file services, holding the settings they read. It makes an
 * image media file smaller when no plug-in did.
 */
public class ImageFileService {

    protected final SettingService settingService;

    public ImageFileService(SettingService settingService) {
        this.settingService = settingService;
    }

    /**
     * Makes an image file at most the expected size, never above the
     * ezyplatform_max_upload_reduced_file_size setting (1MB when unset), or as small as it gets: the
     * image is written again in the format of its MIME type, scaled down step by step until it fits.
     * Other media types, images ImageIO can't read or write and files that are small enough stay as
     * they are. With ezyplatform_keep_original_size_image_file the file before the reduction is
     * kept beside it, "-original-size" before the extension of the media name.
     *
     * @return the name of the kept original-size file, or null when none was kept
     */
    public String reduceImageFileSize(MediaFileSizeReductionArguments arguments) throws IOException {
        File file = arguments.getMediaFilePath();
        long expectedFileSize = Math.min(arguments.getExpectedFileSize(), getMaxReducedImageFileSize());
        String mimeType = arguments.getMedia().getMimeType();
        if (arguments.getMediaType() != MediaType.IMAGE || file.length() <= expectedFileSize) {
            return null;
        }
        BufferedImage image = ImageIO.read(file);
        if (image == null) {
            return null;
        }
        String format = mimeType.substring(mimeType.indexOf('/') + 1);
        byte[] smallest = null;
        for (double scale = 1; image.getWidth() * scale >= 1 && image.getHeight() * scale >= 1; scale *= 0.8) {
            byte[] bytes = write(image, scale, format);
            if (bytes == null) {
                return null;
            }
            if (smallest == null || bytes.length < smallest.length) {
                smallest = bytes;
            }
            if (bytes.length <= expectedFileSize) {
                break;
            }
        }
        if (smallest == null || smallest.length >= file.length()) {
            return null;
        }
        String originalSizeFileName = null;
        if (settingService.getBooleanValue("ezyplatform_keep_original_size_image_file")) {
            originalSizeFileName = arguments.getMedia().getName()
                .replaceFirst("(\\.[^.]*)?$", "-original-size$1");
            Files.copy(
                file.toPath(),
                new File(file.getParentFile(), originalSizeFileName).toPath(),
                StandardCopyOption.REPLACE_EXISTING
            );
        }
        Files.write(file.toPath(), smallest);
        return originalSizeFileName;
    }

    public long getMaxReducedImageFileSize() {
        String value = settingService.getTextValue("ezyplatform_max_upload_reduced_file_size", "1MB");
        try {
            return FileSizes.toByteSize(value);
        } catch (Exception e) {
            return FileSizes.toByteSize("1MB");
        }
    }

    /**
     * The image scaled by the factor, in the format; null when ImageIO has no writer for it.
     */
    private static byte[] write(BufferedImage image, double scale, String format) throws IOException {
        int width = Math.max(1, (int) (image.getWidth() * scale));
        int height = Math.max(1, (int) (image.getHeight() * scale));
        BufferedImage scaled = new BufferedImage(
            width,
            height,
            image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB
        );
        Graphics2D graphics = scaled.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image, 0, 0, width, height, null);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        return ImageIO.write(scaled, format, out) ? out.toByteArray() : null;
    }
}
