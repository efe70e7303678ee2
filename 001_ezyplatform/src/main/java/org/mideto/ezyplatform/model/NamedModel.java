package org.mideto.ezyplatform.model;

/**
 * Marks a model or response that stands for a named person (an admin or a user).
 */
public interface NamedModel {
}
