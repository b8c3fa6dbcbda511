/*
 * Four lock states, from LOCKED through FLOATINGACTIVITY, with no fields or behaviour.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.model;

public enum LockState {
    LOCKED,
    UNLOCKING,
    UNLOCKED,
    FLOATINGACTIVITY;

    private LockState() {
    }
}
