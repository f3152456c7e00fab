/*
 * Generic callback that takes any number of arguments and returns a value of type R.
 */
package com.library.interfaces;

public interface CustomCallback<R> {
    R toDo(Object...objects);
}
