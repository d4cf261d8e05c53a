package com.zenrerix.bratatec.network.service;

/**
 * Common type of the app's Retrofit services.
 */
public interface BaseService {
}
