/*
 * Empty abstract base type for request payloads.
 */
package net.rentarex;

public abstract class RequestBody {
}
