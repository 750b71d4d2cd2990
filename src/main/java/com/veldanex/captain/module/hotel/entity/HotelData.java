/*
 * Holds the customers list read by the hotel list screen.
 */
package com.veldanex.captain.module.hotel.entity;

import java.util.ArrayList;

public class HotelData {
    public ArrayList<HotelNew> customers;
}
