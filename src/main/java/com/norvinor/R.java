package com.norvinor;

public final class R {
}
