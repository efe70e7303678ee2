/*
 * Holds a single status string as a Lombok getter and setter bean.
 */
package org.mideto.ezyplatform.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateStatusRequest {

	private String status;
}
