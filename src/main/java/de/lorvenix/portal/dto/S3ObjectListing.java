package de.lorvenix.portal.dto;

/** The listing of the app's files, loaded like a component. */
public class S3ObjectListing {
}
