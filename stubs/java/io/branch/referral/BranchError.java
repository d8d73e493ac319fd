package io.branch.referral;

/**
 * Stand-in for Branch's BranchError: a failed session start (the stand-in never fails).
 */
public class BranchError {
}
