/*
 * Declares an empty class in the store package, with no members.
 */
package com.kr4.parade.store;

public class NoteImageStore {}
