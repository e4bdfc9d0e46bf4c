package com.example.duia.olqbank.bean;

/**
 * The data of the answer to a phone-certification request; the app reads only the answer's state.
 */
public class Mobile {
}
