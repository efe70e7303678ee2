/*
 * Holds a meta key with separate string, number and text values, accessed through Lombok-generated
 * getters and setters.
 */
package org.mideto.ezyplatform.request;

import java.math.BigInteger;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SaveMetaRequest {

	private String metaKey;
	private String metaValue;
	private BigInteger metaNumberValue;
	private String metaTextValue;
}
