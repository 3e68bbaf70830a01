package com.tellelix.entity.result;

/**
 * A real-name check answer; ret carries the status.
 */
public class MidRealNameResult extends MidResult {
}
