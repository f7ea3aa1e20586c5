package com.garrabex.adapter;

/**
 * SearchActivity declares a field of this type; the results list is shown through
 * ListViewSimpleAdapter, and nothing calls a member here.
 */
public class ListViewAdapter {
}
