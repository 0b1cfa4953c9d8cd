package com.dataeye.tracking.sdk.persist;

/**
 * A database task that runs after another one.
 */
abstract class ChainedDbTask extends DbTask {
}
