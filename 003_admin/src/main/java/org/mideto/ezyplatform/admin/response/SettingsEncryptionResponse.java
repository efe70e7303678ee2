/*
 * Wraps one encrypted text string, set by the constructor and exposed by getter.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Getter;

@Getter
public class SettingsEncryptionResponse {
	
	private String encryptedText;
	
	public SettingsEncryptionResponse(String encryptedText) {
		this.encryptedText = encryptedText;
	}
}
