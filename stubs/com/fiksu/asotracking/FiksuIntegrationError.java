// Stands in for the Fiksu SDK FiksuIntegrationError (unchecked).
package com.fiksu.asotracking;

public class FiksuIntegrationError extends RuntimeException {
}
