/*
 * Shared base for FirestoreModel records; it adds no members of its own.
 */
package app.sync.model

abstract class RemoteRecord : FirestoreModel {
}
