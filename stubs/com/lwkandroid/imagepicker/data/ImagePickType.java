// Stands in for the LWK ImagePicker library's ImagePickType (com.lwkandroid.imagepicker, not served).
package com.lwkandroid.imagepicker.data;

public enum ImagePickType {
    SINGLE, ONLY_CAMERA
}
