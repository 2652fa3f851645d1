/*
 * Contract for running a city search and releasing its pending work.
 */
package com.mivinor.pmt.city.search;

public interface CitySearchPresenter {
    void destroy();

    void search(String content);
}
