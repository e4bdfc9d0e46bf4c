package com.example.duia.olqbank.retrofit;

/**
 * The question bank's requests to its API, question-bank, login and LeTV hosts (RetrofitUtil).
 * Each request is declared with the screen that sends it.
 */
public interface OlqbankBaseService {
}
