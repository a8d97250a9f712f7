package com.zalvafen.dzcj.beans;

import java.util.List;

/**
 * BaseInfoEntity whose payload is a NavigateItem holding a list of MenuItem.
 */
public class NavigateEntity extends BaseInfoEntity<NavigateItem<List<MenuItem>>> {
}
