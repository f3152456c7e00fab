package com.library.data;

import java.io.Serializable;

/**
 * Base of every entity; entities travel in Intents as Serializable.
 */
public class EntityBase implements Serializable {
}
