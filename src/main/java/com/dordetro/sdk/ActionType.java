/*
 * Names the two kinds of tracking event: the install and any custom action.
 */
package com.dordetro.sdk;

/**
 * What a tracking event records: the install, or a custom action such as an open.
 */
enum ActionType {
    Install,
    Custom
}
