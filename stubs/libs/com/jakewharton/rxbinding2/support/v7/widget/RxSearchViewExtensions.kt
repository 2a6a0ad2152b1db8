// Stand-in for rxbinding2's appcompat-v7 Kotlin extensions (rxbinding-appcompat-v7-kotlin), whose
// served artifact takes the old support-library SearchView: queryTextChanges() for androidx's
// SearchView. Written for this project from its callers.
@file:JvmName("RxSearchViewKt")

package com.jakewharton.rxbinding2.support.v7.widget

import androidx.annotation.CheckResult
import androidx.appcompat.widget.SearchView
import com.jakewharton.rxbinding2.InitialValueObservable

@CheckResult
fun SearchView.queryTextChanges(): InitialValueObservable<CharSequence> =
    RxSearchView.queryTextChanges(this)
