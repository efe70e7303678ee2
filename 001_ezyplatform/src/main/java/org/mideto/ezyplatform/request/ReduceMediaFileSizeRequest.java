/*
 * Holds a single expected file size as a Lombok getter and setter bean.
 */
package org.mideto.ezyplatform.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ReduceMediaFileSizeRequest {

	private long expectedFileSize;
}
