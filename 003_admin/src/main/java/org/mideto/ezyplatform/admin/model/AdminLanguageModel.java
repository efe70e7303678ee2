package org.mideto.ezyplatform.admin.model;

import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import org.mideto.ezyplatform.util.TextDirections;

@Builder
@Getter
public class AdminLanguageModel {

	protected String code;
	protected String name;
	protected String flag;
	@Setter
	protected Map<String, String> localizedNames;

	/**
	 * Splits the details on ";". Input without ";" throws ArrayIndexOutOfBoundsException, and
	 * parts after the second are ignored. For example, "English; us" gives name "English" and flag
	 * "us".
	 */
	public static AdminLanguageModel parse(
		String languageCode, String languageDetails) {
		// languageDetails has the form "name;flag"
		String[] strs = languageDetails.split(";");
		return AdminLanguageModel.builder()
			.code(languageCode.trim())
			.name(strs[0].trim())
			.flag(strs[1].trim())
			.build();
	}

	/**
	 * The text direction of the language, worked out from its code.
	 */
	public String resolveTextDirection() {
		return TextDirections.getTextDirection(code);
	}
}
