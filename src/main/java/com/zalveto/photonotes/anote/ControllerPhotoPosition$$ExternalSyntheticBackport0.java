/*
 * Declares an empty final class with no fields or methods.
 */
package com.zalveto.photonotes.anote;

public final class ControllerPhotoPosition$$ExternalSyntheticBackport0 {
}
