/*
 * One pump: its pump_id plus the list of Ints in fuel.
 */
package ru.gartelor.app.model.stations.entities

data class StationPump(val pump_id: Int, val fuel: List<Int>,)
