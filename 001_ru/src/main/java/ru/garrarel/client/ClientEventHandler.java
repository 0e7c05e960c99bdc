package ru.garrarel.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.dalmeren.common.guns.EntityBullet;

/** Client events of the main mod; holds the visual bullets replayed from other shooters' shots. */
public class ClientEventHandler {
    /**
     * The list is copy-on-write, so looping over it survives adds and removes from other threads.
     */
    public static List<EntityBullet> clientBullets = new CopyOnWriteArrayList<EntityBullet>();
}
