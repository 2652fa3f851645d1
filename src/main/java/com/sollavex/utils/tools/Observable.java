package com.sollavex.utils.tools;

import java.io.Serializable;

/**
 * 占位用的空类
 */
public class Observable <T> implements Serializable {

}
