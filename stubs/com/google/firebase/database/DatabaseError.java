/*
 * Part of the Firebase Realtime Database stand-in (see FirebaseDatabase.java). The local tree
 * never fails, so nothing makes one; listeners still name the type.
 */
package com.google.firebase.database;

public class DatabaseError {
}
