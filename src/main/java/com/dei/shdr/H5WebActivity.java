package com.dei.shdr;

import com.dei.shdr.html.WebActivity;

// H5支付页面：与内置浏览器相同，打开extra "url"
public class H5WebActivity extends WebActivity {
}
