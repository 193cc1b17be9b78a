package com.evbenia.utils;

/**
 * Element type of a Tab1 list that nothing fills yet.
 */
public class Data {
}
