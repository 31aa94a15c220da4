package com.solvetia.ai.iplay.model;

/** EventBus signal; carries no data. */
public class NetworkEvent {
}
