/*
 * Pairs a project name with a list of host strings.
 */
package com.callevex.tvseries.model;

import java.util.List;

public class HostEntity {
    public String project;
    public List<String> hosts;
}
