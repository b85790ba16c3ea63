package de.lorvenix.portal.dto;

/** The app's barcodes, loaded like a component. */
public class Barcodes {
}
