/*
 * Wraps one decrypted text string, set by the constructor and exposed by getter.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Getter;

@Getter
public class SettingsDecryptionResponse {
	
	private String decryptedText;
	
	public SettingsDecryptionResponse(String decryptedText) {
		this.decryptedText = decryptedText;
	}
}
