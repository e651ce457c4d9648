package com.lantatec.yzune.xingcheng.base_view

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment()
