// Stand-in for Firebase Firestore (not served here): the stand-in commits writes at once, so metadata never changes on its own.
package com.google.firebase.firestore;

public enum MetadataChanges {
    INCLUDE
}
