package app.sync.model

/**
 * Base class for config [FirestoreModel]s.
 */
abstract class ConfigItem : FirestoreModel
